package fr.fentefen.lefigarov3.data.model;

/**
 * When a section and its news were last downloaded (ArticleCommons.sSectionInfo, by category id).
 */
public class SectionInfo {

    private long lastSectionDownloadTime;
    private long lastNewsDownloadTime;
    private int numberOfNews;

    public long getLastSectionDownloadTime() { return lastSectionDownloadTime; }

    public void setLastSectionDownloadTime(long lastSectionDownloadTime) { this.lastSectionDownloadTime = lastSectionDownloadTime; }

    public void setLastNewsDownloadTime(long lastNewsDownloadTime) { this.lastNewsDownloadTime = lastNewsDownloadTime; }

    /** News newer than the latest download of the section or of its news are still to be downloaded. */
    public long getLastNewsDownloadedTimeNeededToDownload() { return Math.max(lastSectionDownloadTime, lastNewsDownloadTime); }

    public int getNumberOfNews() { return numberOfNews; }

    public void setNumberOfNews(int numberOfNews) { this.numberOfNews = numberOfNews; }
}
