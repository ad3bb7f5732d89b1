/*
 * Splits an article's HTML body into an ordered list of typed pieces for display: paragraphs of
 * text, and one piece for each media reference tag whose localid matches one of the article's
 * medias. getPieces normalises the markup and cuts it at paragraph boundaries and before every
 * media reference tag. parsePiece then turns each fragment into pieces, looking up the article's
 * medias to choose the piece type. The nested Piece subclasses hold what each kind needs, and each
 * one decides through isPieceEmpty whether it has anything to show.
 */
package fr.fentefen.lefigarov3.data.model.helper;

import android.text.TextUtils;

import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.Media;
import fr.fentefen.lefigarov3.data.model.QCMData;
import fr.fentefen.lefigarov3.data.model.audience.Audience;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleTextParser {
    private Article mArticle;

    public ArticleTextParser(Article article) {
        mArticle = article;
    }

    /**
     * Appends the pieces for one fragment to the shared list. Text before a matched tag is emitted
     * first, then the media piece, then whatever text is left, so the output keeps the source
     * order. An empty fragment adds nothing.
     */
    private void parsePiece(String text, List<Piece> pieces) {
        if(text.isEmpty()) return;
        // Local to one call, so the flag never carries over from one fragment to the next.
        boolean quizQuestionIsAlreadyRendered = false;
        if(mArticle.getMedias() != null) {
            for(Media media : mArticle.getMedias()) {
                // The pattern is built from the media's localid and matches the whole self-closing
                // tag with any attributes that follow it; for localid 12 it matches <MEDIAREF
                // localid="12" width="3"/>.
                Matcher m = Pattern.compile("<MEDIAREF localid=\""+media.getLocalid()+"\".*?/>").matcher(text);
                while (m.find()) {
                    Piece piece = null;
                    if(text.indexOf(m.group(0)) > 0) {

                        String str = text.substring(0, text.indexOf(m.group(0)) - 1);
                        if(!str.trim().toString().isEmpty()) {
                            pieces.add(new ParagraphPiece(str.trim()));
                        }
                        text = text.replace(str, "");


                    }

                    // A tag whose media type has no case here adds no piece, but it is still
                    // removed from the text below.
                    switch (media.getPieceType()){
                        // These three types all become an ImagePiece, which reports its type as
                        // PHO.
                        case PHO:
                        case INF:
                        case XVM:
                            piece = new ImagePiece(media); break;
                        // The media's legend becomes the quote and its credit the author.
                        case XRG:
                            piece = new ExerguePiece(media.getLegende(), media.getCredit()); break;
                        case HTM:
                            piece = HtmlPieceSeparatorFactory.createPiece(media.getCodemedia());break;
                        case GLY:
                            piece = new DiaporamaPiece(media);
                            break;
                        case VID:
                            piece = new VideoPiece(media.getVideoId(), media.getVideoType(), media.getVideoImage(), media.getLocalid());
                            break;
                        case QCM:

                            // The question, wrapped in an h1, is added as a separate paragraph
                            // only when an earlier QCM in this same call has already set the flag
                            // below.
                            if (quizQuestionIsAlreadyRendered &&
                                    media.getQcmData() != null &&
                                    !TextUtils.isEmpty(media.getQcmData().getQuestion())) {
                                String question = "<h1>" + media.getQcmData().getQuestion() + "</h1>";
                                pieces.add(new ParagraphPiece(question.trim()));
                            }

                            piece = new QuizPiece(mArticle.getUrl(), media.getQcmData());
                            if(media.getQcmData() != null && !TextUtils.isEmpty(media.getQcmData().getQuestion()))
                                quizQuestionIsAlreadyRendered = true;
                            break;
                        // A QUZ media with an empty quiz id adds no piece.
                        case QUZ:
                            if(!TextUtils.isEmpty(media.getQuizId()))
                                piece = new QuzPiece(media.getQuizId());
                            break;
                        case INA:
                            // Wraps the media's code in an HtmlPiece and pairs it with the article
                            // URL.
                            piece = new InaPiece(mArticle.getUrl(), HtmlPieceSeparatorFactory.createPiece(media.getCodemedia()));
                            break;
                        case ENC:
                            piece = new EncPiece(media.getTitle(), media.getLegende());
                            break;
                        // An ATV media with no audience adds no piece.
                        case ATV:
                            if(media.getAudience()!=null){
                                piece = new ATVPiece(media.getAudience());
                            }
                            break;
                        default:
                            break;
                    }
                    if(piece != null)
                        pieces.add(piece);
                    // Removing the tag keeps it out of the trailing paragraph added after the
                    // loop.
                    text = text.replace(m.group(0), "");
                }
            }
        }

        // Anything left over that is not just whitespace becomes the last paragraph of this
        // fragment.
        if(!text.trim().toString().isEmpty()) {
            pieces.add(new ParagraphPiece(text.trim()));
        }
    }

    /**
     * Parses the article's own text; a null text gives an empty list.
     */
    public List<Piece> getPieces() {
        ArrayList<Piece> pieces = new ArrayList<>();
        getPieces(mArticle.getText(), pieces);
        return pieces;
    }

    /**
     * Parses any text against this article's medias, so references in it are matched by localid
     * just as in the article body.
     */
    public List<Piece> getPieces(String text) {
        ArrayList<Piece> pieces = new ArrayList<>();
        getPieces(text, pieces);
        return pieces;
    }

    /**
     * Null text or a null list leaves the list as it is.
     */
    private void getPieces(String text, List<Piece> pieces) {
        if(text == null || pieces == null) {
            return;
        }
        // Collapsing runs of spaces and dropping newlines lets the later trims and empty checks
        // see paragraphs that hold only blanks.
        text = text.replace("\n","");
        text = text.replaceAll("( +)", " ");
        // Turning closing tags into opening ones makes every paragraph boundary a single <p>
        // separator.
        text = text.replace("</p>","<p>");
        // Putting a separator before each media reference gives every tag its own fragment. For
        // example "<p>Hi</p><MEDIAREF localid="1"/>" splits into "", "Hi", "" and the tag, and the
        // empty fragments add nothing.
        text = text.replace("<MEDIAREF", "<p><MEDIAREF");
        text = text.trim();
        String separator = "<p>";
        String[] parts = text.split(separator);
        for (String part : parts) {
            parsePiece(part.trim(), pieces);
        }

    }

    /**
     * Common base for every piece: it stores the type given by the subclass and asks each subclass
     * to say whether it has content.
     */
    public static abstract class Piece {
        private TYPE type;

        public Piece(TYPE type) {
            this.type = type;
        }

        public TYPE getType() {
            return type;
        }

        abstract public boolean isPieceEmpty();

        public static enum TYPE {
            PARAGRAPH,
            PHO,
            XRG,
            INF,
            XVM,
            HTM,
            VID,
            GLY,
            QCM,
            INA,
            QUZ,
            ENC,
            ATV,
            NOT_RECOGNIZED
        }


        public enum VIDEO_TYPE {
            BRIGHTCOVE, YOUTUBE, DAILYMOTION, HTM_VIDEO, NOT_RECOGNIZED
        }
    }

    /**
     * Holds the trimmed HTML of one paragraph.
     */
    public static class ParagraphPiece extends Piece{
        private String text;

        public ParagraphPiece(String text) {
            super(TYPE.PARAGRAPH);
            this.text = text.trim();
        }

        /**
         * Removes everything between < and >, so "<b>Hi</b>" gives "Hi".
         */
        public String getRawText() {
            return getText().replaceAll("\\<[^>]*>","").trim();
        }

        public String getText() {
            return text;
        }

        @Override
        public boolean isPieceEmpty() {
            // A paragraph holding only tags, such as "<b></b>", counts as empty.
            return getRawText().isEmpty();
        }
    }



    public static class ImagePiece extends Piece {
        private Media media;

        public ImagePiece(Media media) {
            super(TYPE.PHO);
            this.media = media;
        }

        public Media getMedia() {
            return media;
        }

        @Override
        public boolean isPieceEmpty() {
            // Empty when there is no media, or when both the media code and the original image are
            // empty.
            return media == null || (TextUtils.isEmpty(media.getCodemedia()) && TextUtils.isEmpty(media.getImageOrig()));
        }
    }

    public static class DiaporamaPiece extends Piece {
        private Media media;

        public DiaporamaPiece(Media media) {
            super(TYPE.GLY);
            this.media = media;
        }

        public Media getMedia() {
            return media;
        }

        @Override
        public boolean isPieceEmpty() {
            return media == null || (TextUtils.isEmpty(media.getCodemedia()) && TextUtils.isEmpty(media.getImageOrig()));
        }
    }

    /**
     * Stores the video id, its source type, an HTML image and the media's localid.
     */
    public static class VideoPiece extends Piece {
        private String videoId;
        private VIDEO_TYPE videoType;
        private String videoHtmlImage;
        private String localId;

        public VideoPiece(String videoId, VIDEO_TYPE videoType, String videoHtmlImage, String localId) {
            super(TYPE.VID);
            this.videoId = videoId;
            this.videoType = videoType;
            this.videoHtmlImage = videoHtmlImage;
            this.localId = localId;
        }

        public String getLocalId() {
            return localId;
        }

        public String getVideoHtmlImage() {
            return videoHtmlImage;
        }

        public String getVideoId() {
            return videoId;
        }

        public VIDEO_TYPE getVideoType() {
            return videoType;
        }

        @Override
        public boolean isPieceEmpty() {
            // Only the video id decides emptiness; the image and localid are not checked.
            return videoId == null || videoId.isEmpty();
        }
    }

    public static class ExerguePiece extends Piece {

        private String quote;
        private String author;

        public ExerguePiece(String quote, String author) {
            super(TYPE.XRG);
            // A null quote, or the literal text "null", is stored as an empty string, so
            // getRawQuote never sees null.
            this.quote = quote != null && !quote.equals("null") ? quote.trim() : "";
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public String getQuote() {
            return quote;
        }

        public String getRawQuote() {
            return getQuote().replaceAll("\\<[^>]*>","").trim();
        }

        @Override
        public boolean isPieceEmpty() {
            return getRawQuote().isEmpty();
        }
    }

    /**
     * Holds an HTML snippet and serves it as a full page.
     */
    public static class HtmlPiece extends Piece {

        private String text;

        public HtmlPiece(String text) {
            super(TYPE.HTM);
            this.text = text.trim();
        }

        public String getText() {
            // Wraps the snippet in html and body tags with zero margin and padding.
            return "<html><body style=\"margin:0px; padding:0px\">"+text+"</body></html>";
        }

        @Override
        public boolean isPieceEmpty() {
            return text.isEmpty();
        }
    }

    /**
     * Builds an HtmlPiece from a media's code; used for both HTM and INA medias.
     */
    public static class HtmlPieceSeparatorFactory {

        public static Piece createPiece(String paragraph){
            return new HtmlPiece(paragraph);
        }
    }

    public static class QuizPiece extends Piece {

        private String url;
        private QCMData qcmData;

        public QuizPiece(String url, QCMData qcmData) {
            super(TYPE.QCM);
            this.url = url;
            this.qcmData = qcmData;
        }

        public QCMData getQcmData() {
            return qcmData;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean isPieceEmpty() {
            // Counts as empty only when the URL is empty and there is no quiz data as well.
            return TextUtils.isEmpty(url) && qcmData == null;
        }
    }

    public static class InaPiece extends Piece {

        private String url;
        private Piece htmlPiece;

        public InaPiece(String url, Piece htmlPiece) {
            super(TYPE.INA);
            this.url = url;
            this.htmlPiece = htmlPiece;
        }

        public Piece getHtmlPiece() {
            return htmlPiece;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean isPieceEmpty() {
            // Counts as empty only when the URL is empty and there is no HTML piece as well.
            return TextUtils.isEmpty(url) && htmlPiece == null;
        }
    }

    public static class QuzPiece extends Piece {

        private String quizId;

        public QuzPiece(String quizId) {
            super(TYPE.QUZ);
            this.quizId = quizId;
        }

        public String getQuizId() {
            return quizId;
        }

        @Override
        public boolean isPieceEmpty() {
            return TextUtils.isEmpty(quizId);
        }
    }

    public static class EncPiece extends Piece {

        private String title;
        private String legend;

        public EncPiece(String title, String legend) {
            super(TYPE.ENC);
            this.title = title;
            this.legend = legend;
        }

        public String getLegend() {
            return legend;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public boolean isPieceEmpty() {
            // Counts as empty only when the legend and the title are both empty.
            return TextUtils.isEmpty(legend) && TextUtils.isEmpty(title);
        }
    }

    public static class ATVPiece extends Piece {

        private Audience audience;

        public ATVPiece(Audience audience) {
            super(TYPE.ATV);
            this.audience = audience;
        }

        public Audience getAudience() {
            return audience;
        }

        @Override
        public boolean isPieceEmpty() {
            // Empty when the audience is missing, has no title, or has no broadcasts.
            return audience == null
                    || TextUtils.isEmpty(audience.getTitle())
                    || audience.getBroadcasts() == null
                    || audience.getBroadcasts().size() == 0;
        }
    }
}
