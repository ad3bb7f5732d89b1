/*
 * Static helpers that keep the app's shared state in the static fields of CommonsBase and move it
 * to and from private SharedPreferences through matching load and save pairs: user and tokens,
 * subscription status, configuration, check-ip data, winback offer, dynamic splash and ads
 * categories. Remote configuration starts in initializeConfiguration, which stores the
 * remote-config instance and restores the cached Configuration. fetchRemoteConfig, which needs
 * that instance, then copies fetched values onto the Configuration by reflection and saves it
 * again. Premium status combines the signed-in user, stored subscriptions and the check-ip result,
 * and decides ads, restricted content and forced consent. The remaining helpers cover image URL
 * sizing, downloads with MD5 checksums, view-tree searches, notification channels, an OkHttp
 * client factory, and snackbars, toasts and orientation.
 */
package fr.fentefen.lefigarov3.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.MediaDescriptionCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.ankushyerwar.floatingsnackbar.SnackBar;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.AgoraCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.model.Alignment;
import fr.fentefen.lefigarov3.data.model.CheckIpData;
import fr.fentefen.lefigarov3.data.model.Configuration;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.User;
import fr.fentefen.lefigarov3.data.model.helper.DynamicSplashAsset;
import fr.fentefen.lefigarov3.data.model.helper.DynamicSplashProcessed;
import fr.fentefen.lefigarov3.data.model.helper.DynamicSplashScheme;
import fr.fentefen.lefigarov3.data.model.helper.FlashOfferSubscriptionItem;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.workers.AgoraLoginFromTokenWorker;
import fr.fentefen.lefigarov3.data.workers.AgoraRefreshTokenWorker;
import fr.fentefen.lefigarov3.data.workers.DynamicSplashWorker;
import fr.fentefen.lefigarov3.data.workers.RegisterTokenWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.views.MultiWindowChanged;
import fr.fentefen.lefigarov3.ui.views.transformation.CircleTransform;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * All members are static and the class holds no instance state of its own; results depend on what
 * earlier calls such as loadUser, getSubscriptionStatus, loadCheckIpData or loadConfigurationFile
 * have put into the CommonsBase fields.
 */
public class UtilsBase extends UtilsLowerBase {

    /**
     * Returns the lowercase hex SHA-1 of the text encoded as ISO-8859-1, which is 40 characters
     * long. Characters outside that charset are replaced before hashing. Any failure, including a
     * null text, is swallowed and gives the empty string.
     */
    public static String SHA1(String text) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] textBytes = text.getBytes("iso-8859-1");
            messageDigest.update(textBytes, 0, textBytes.length);
            result = convertToHex(messageDigest.digest());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A null context answers true, so callers treat notifications as allowed when they cannot
     * check. Otherwise this reflects only the system-level switch for this app, not the in-app
     * setting that isSystemAndAppNotificationsEnabled also checks.
     */
    public static boolean areSystemNotificationEnabled(Context context) {
        if (context == null) {
            return true;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * Returns buildArticleStat as a String; the empty builder returned for a null context or
     * article becomes the empty string.
     */
    public static String buildArticleMediaStat(Context context, Article article) {
        return buildArticleStat(context, article).toString();
    }

    /**
     * Builds the four-part stat key mainLabel::section::current::previous. When the article has no
     * main label, both label parts stay Unknown, because the section label is read only when a
     * main label exists. Flash articles replace the first part with Flash. Both title parts come
     * from getNormalizedTitle, so an article with main label M, label S and normalized title T
     * gives M::S::T::T.
     */
    public static StringBuilder buildArticleStat(Context context, Article article) {
        if (context == null || article == null) {
            return new StringBuilder();
        }
        String mainLabel = "Unknown";
        String section = "Unknown";
        if (!TextUtils.isEmpty(article.getMainLabel())) {
            mainLabel = article.getMainLabel();
            section = article.getLabel();
        }
        String current = article.getNormalizedTitle();
        String previous = article.getNormalizedTitle();
        switch (article.getType()) {
            case FLASH:
                return buildStat("Flash", section, current, previous);
            default:
                return buildStat(mainLabel, section, current, previous);
        }
    }

    /**
     * Rewrites an image URL to go through the resizing server. The result is the server prefix,
     * then WIDTHxHEIGHT, an optional _cropupscale suffix, a slash, and the source URL without its
     * http or https scheme. A null or empty URL gives the empty string, while a zero-by-zero or
     * any negative size returns the URL untouched.
     */
    public static String buildImageUrl(String url, int width, int height, boolean resize, boolean customImagesOnly) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (width == 0 && height == 0) {
            return url;
        }
        if (width < 0 || height < 0) {
            return url;
        }
        // The ratio stays 0 unless both sides are positive; a zero ratio later means only one side
        // was given.
        float widthHeightRatio = 0;
        if (width > 0 && height > 0) {
            widthHeightRatio = (float) width / (float) height;
        }
        // Unless customImagesOnly is set, sizes snap to the steps of CommonsBase.IMAGE_SIZES. For
        // a 600x400 request the width snaps to some step W, the height becomes W divided by 1.5,
        // and resize is forced on. With customImagesOnly the request stays 600x400, with the
        // suffix only if resize was passed in.
        if (!customImagesOnly) {
            if (width != height) {
                if (width > 0) {
                    width = getNormalizedSize(width);
                    if (widthHeightRatio > 0) {
                        height = (int) (width / widthHeightRatio);
                        resize = true;
                    } else {
                        height = 0;
                    }
                } else {
                    // The width is not positive here, so only the height is snapped and the width
                    // part of the size is left empty, which gives for example xH.
                    height = getNormalizedSize(height);
                    width = 0;
                }
            } else {
                // Equal sides go through the same steps, so they stay equal and a square request
                // stays square.
                width = getNormalizedSize(width);
                height = getNormalizedSize(height);
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(CommonsBase.server("https://images.example/media/ext/"));
        // A non-positive side is written as nothing, so a width-only request renders as Wx and a
        // height-only one as xH.
        if (width > 0) {
            builder.append(width);
        }
        builder.append("x");
        if (height > 0) {
            builder.append(height);
        }
        if (resize) {
            builder.append("_cropupscale");
        }
        builder.append("/");
        // Only the scheme prefix is removed; query string and fragment stay in the path that the
        // server receives.
        builder.append(url.replace("https://", "").replace("http://", ""));
        return builder.toString();
    }

    /**
     * A plain-text ACTION_SEND with the title as subject and the URL as body. It is returned
     * without a chooser, so the caller decides how to start it.
     */
    public static Intent buildSimpleShareIntent(String title, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * Joins the four parts with :: in the given order; StringBuilder appends a null part as the
     * text null.
     */
    private static StringBuilder buildStat(String mainLabel, String section, String current, String previous) {
        StringBuilder builder = new StringBuilder();
        builder.append(mainLabel);
        builder.append("::");
        builder.append(section);
        builder.append("::");
        builder.append(current);
        builder.append("::");
        builder.append(previous);
        return builder;
    }

    /**
     * Ads are hidden only when the premium-hides-ads switch is on and the user is premium; any
     * other combination shows them.
     */
    public static boolean canShowAds() {
        return !(CommonsBase.sIsPremiumHidingAds && isPremium());
    }

    /**
     * Restricted content is open to premium users, and to everyone while sIsArticleRestricted is
     * false.
     */
    public static boolean canShowRestrictedContent() {
        return isPremium() || !CommonsBase.sIsArticleRestricted;
    }

    /**
     * Uppercases only the first character, using the default locale, and keeps the rest as it is;
     * null and empty strings come back unchanged.
     */
    public static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        } else {
            return str;
        }
    }

    /**
     * Clears the current offer first, so an expired one does not linger. Then it takes the first
     * flash offer whose start and end, both inclusive, contain the current time, and ignores any
     * later overlapping offer. CommonsBase.sConfiguration must already be loaded, as its offer
     * list is iterated.
     */
    public static void checkIfThereIsSpecialSubscriptionOngoingCurrently() {
        CommonsBase.sSpecialSubscriptionOffer = null;
        long currTime = System.currentTimeMillis();
        for (FlashOfferSubscriptionItem currentOffer : CommonsBase.sConfiguration.getFlashOffersSubscriptionItems()) {
            if (currentOffer.getStart() <= currTime && currentOffer.getEnd() >= currTime) {
                CommonsBase.sSpecialSubscriptionOffer = currentOffer;
                break;
            }
        }
    }

    /**
     * Every entry goes through String.valueOf, so nested objects become their toString and a null
     * value becomes the text null rather than a missing key. A null bundle gives an empty map.
     */
    public static Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> result = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                result.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return result;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. The do-while runs exactly
     * twice: the first pass uses the high nibble, then halfByte is reloaded with the low nibble.
     * For the byte 0xAF, which is sign-extended to an int, (b >>> 4) & 0x0F is 0xA and b & 0x0F is
     * 0xF, giving af.
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfByte = (b >>> 4) & 0x0F;
            int twoHalves = 0;
            do {
                buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
                halfByte = b & 0x0F;
            } while (twoHalves++ < 1);
        }
        return buf.toString();
    }

    /**
     * Puts the text on the clipboard as plain text labelled with the app title, replacing any
     * previous clip.
     */
    public static void copyToClipboard(Context context, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(R.string.main_app_title), url);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Counts whole days between the start of today and the start of the given day, both in the
     * default time zone. Past dates give positive values and future dates negative ones: yesterday
     * afternoon gives 1, and tomorrow gives -1.
     */
    public static long daysOffsetFromToday(long dateTimestamp) {
        long todayTimeStamp = UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), 0);
        long dateTimeStamp = UtilsBase.getTimeMillisOfStartDay(dateTimestamp, 0);
        long diff = todayTimeStamp - dateTimeStamp;
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

    /**
     * Phones are locked to portrait. Tablets follow the system auto-rotate setting: sensor
     * rotation while it is on, and the current orientation locked while it is off. Any exception,
     * such as one from reading the setting, is ignored and leaves the orientation as it was.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void defineOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (!CommonsBase.sIsTabletVersion) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    /**
     * Applies the orientation now, then observes the auto-rotate setting, including descendant
     * URIs, so that changes made while the activity lives can be applied again. The caller owns
     * the returned observer and must pass it to unRegisterListener, or the registration outlives
     * the activity.
     */
    public static SettingsContentObserver defineOrientationAndSetListener(Activity activity) {
        defineOrientation(activity);
        SettingsContentObserver settingsContentObserver = new SettingsContentObserver(null, activity);
        activity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true,
                settingsContentObserver);
        return settingsContentObserver;
    }

    /**
     * Downloads the whole body into memory, writes it to the file after creating any missing
     * parent folders, and returns the MD5 hex of the bytes written. Any failure, from a malformed
     * URL to a write error, returns null. The finally block closes and disconnects on every path,
     * including success, where everything is already closed.
     */
    public static String downloadAndSaveFile(String urlString, File file) {
        String md5 = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Step 1 : get data from URL
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int read;
            byte[] buffer = new byte[4096];
            // Reads 4 KB at a time until read returns a count that is not positive, which marks
            // the end of the stream.
            while ((read = inputStream.read(buffer)) > 0) {
                stream.write(buffer, 0, read);
            }
            byte[] imageData = stream.toByteArray();
            stream.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // Step 2 : Save data on disk
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(imageData);
            outputStream.flush();
            outputStream.close();
            // The hash is computed only after the write succeeded, so a non-null result means the
            // file holds exactly these bytes.
            md5 = getMd5Hash(imageData);
        } catch (Exception imageException) {
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return md5;
    }

    /**
     * Same as the three-argument form without rounding, so the downloaded bytes are saved as they
     * were received.
     */
    public static String downloadAndSaveImage(String urlString, File file) {
        return downloadAndSaveImage(urlString, file, false);
    }

    /**
     * Closes the stream when it is not null and drops any IOException, so finally blocks can call
     * it on streams that were already closed or never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Works like downloadAndSaveFile, except that the bytes must decode as a bitmap: undecodable
     * data writes nothing and returns null. This method does not create parent folders, so the
     * target folder must already exist.
     */
    public static String downloadAndSaveImage(String urlString, File file, boolean rounded) {
        String md5 = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Step 1 : get Image from URL
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int read;
            byte[] buffer = new byte[4096];
            while ((read = inputStream.read(buffer)) > 0) {
                stream.write(buffer, 0, read);
            }
            byte[] imageData = stream.toByteArray();
            stream.close();
            inputStream.close();
            httpURLConnection.disconnect();

            // Step 2 : decode and possibly round the image
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            if (bitmap != null) {
                Bitmap finalBitmap;
                // Rounded output is re-encoded as PNG, which keeps the transparent corners. The
                // file and the returned MD5 then describe the PNG bytes, not the downloaded ones.
                // Without rounding the original bytes are saved, so the source format is kept.
                if (rounded) {
                    finalBitmap = UtilsBase.getRoundedCornerBitmap(bitmap);
                    ByteArrayOutputStream roundedStream = new ByteArrayOutputStream();
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, roundedStream);
                    imageData = roundedStream.toByteArray();
                }

                // Step 3 : Save image on disk
                outputStream = new FileOutputStream(file);
                outputStream.write(imageData);
                outputStream.flush();
                outputStream.close();
                md5 = getMd5Hash(imageData);
            }
        } catch (Exception imageException) {
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return md5;
    }

    /**
     * Inverse of dpToPx without rounding: 42 px at density 2.625 gives 16.0 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.625 is 42 px, and 10 dp at 1.5 is 15 px.
     */
    public static int dpToPx(final Context context, final float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Requires initializeConfiguration to have run first, as it sets sFirebaseRemoteConfig. After
     * a successful fetch and activate, each declared field of the configuration whose name matches
     * a remote key takes the remote value. Only primitive int, primitive boolean and String fields
     * are set, so boxed or other field types keep their current value. A failed task changes
     * nothing.
     */
    public static void fetchRemoteConfig() {
        CommonsBase.sFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Set<String> keys = CommonsBase.sFirebaseRemoteConfig.getKeysByPrefix("");
                // getDeclaredFields lists only the fields of the configuration object's own class,
                // so inherited fields are never updated.
                for (Field field : CommonsBase.sConfiguration.getClass().getDeclaredFields()) {
                    // A field that cannot be read or set is skipped without stopping the loop over
                    // the others.
                    try {
                        if (!TextUtils.isEmpty(field.getName()) && keys.contains(field.getName())) {
                            field.setAccessible(true);
                            if (field.getType().equals(Integer.TYPE)) {
                                // Remote numbers are read as long and narrowed to int, which keeps
                                // only the low 32 bits of values outside the int range.
                                field.set(CommonsBase.sConfiguration, (int) CommonsBase.sFirebaseRemoteConfig.getLong(field.getName()));
                            } else if (field.getType().equals(Boolean.TYPE)) {
                                field.set(CommonsBase.sConfiguration, CommonsBase.sFirebaseRemoteConfig.getBoolean(field.getName()));
                            } else if (field.getType().equals(String.class)) {
                                field.set(CommonsBase.sConfiguration, CommonsBase.sFirebaseRemoteConfig.getString(field.getName()));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Post-processing and saving run after every field is set, so the stored
                // configuration holds the remote values plus whatever formatConfiguration derives
                // from them.
                CommonsBase.sConfiguration.formatConfiguration();
                UtilsBase.saveConfigurationFile(FirebaseApp.getInstance().getApplicationContext());

                // The splash worker is rescheduled on every successful fetch. The ad splash
                // download is requested only when the configuration enables it and the application
                // implements LeFenbelixApplicationInterface.
                DynamicSplashWorker.Companion.scheduleWork();

                if (CommonsBase.sConfiguration.isUseAdSplashscreen() &&
                        FirebaseApp.getInstance().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) FirebaseApp.getInstance().getApplicationContext()).downloadAdSplash();
                }
            }
        });
    }

    /**
     * Whole values print without a decimal part and others through Double.toString: 3.0 gives 3
     * and 3.5 gives 3.5.
     */
    public static String formatDouble(double value) {
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%s", value);
        }
    }

    /**
     * Restyles an existing snackbar view in place: its background, the snackbar font on both the
     * text and the action, and their colours. The view must contain the snackbar_text and
     * snackbar_action children for the casts and setTextColor calls to work.
     */
    public static void formatSnackBar(View view) {
        view.setBackgroundColor(getColor(view.getResources(), R.color.snackbar_custom_background));
        FontUtilsBase.applyFont(view.findViewById(R.id.snackbar_text), ResourcesCompat.getFont(view.getContext(), CommonsBase.SNACKBAR_FONT));
        FontUtilsBase.applyFont(view.findViewById(R.id.snackbar_action), ResourcesCompat.getFont(view.getContext(), CommonsBase.SNACKBAR_FONT));
        ((TextView) view.findViewById(R.id.snackbar_action)).setTextColor(getColor(view.getResources(), R.color.snackbar_action_color));
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(getColor(view.getResources(), R.color.snackbar_custom_text));
    }

    /**
     * Order matters here. The stored user and tokens are removed while CommonsBase.sUser is still
     * set, because removeUser only clears storage while a user is in memory; the in-memory fields
     * are reset afterwards. Listeners then get login result 6 through the local broadcast,
     * observers of the section content URI are told to reload, and stats properties are refreshed
     * with the logged-out state.
     */
    public static void fullLogout(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                .remove("com.lefigaro.madamefigaro.settings.user_logged_new").apply();
        UtilsBase.removeAgoraToken(context);
        UtilsBase.removeUser(context);
        CommonsBase.sUser = null;
        CommonsBase.sAgoraRefreshToken = null;
        CommonsBase.sAgoraToken = null;
        CommonsBase.sAgoraExpirationTimestamp = 0;
        UtilsBase.sendLoginRequestResult(context, 6);
        context.getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), null);
        StatsManager.updateGlobalProperties(context);
    }

    /**
     * Walks down the chain of ContextWrapper base contexts, starting from the view's context, and
     * returns the first Activity found. Reaching a context that is not a wrapper ends the walk
     * with null.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Splits the input on | and ORs together the value of each token that exactly matches an
     * Alignment name. Unknown tokens are ignored, and repeated tokens change nothing. For names A
     * and B with values 1 and 4, the input A|B|X gives 5. Null or empty input gives 0.
     */
    public static int getAlignment(String rawAlignments) {
        int result = 0;
        if (!TextUtils.isEmpty(rawAlignments)) {
            StringTokenizer tokenizer = new StringTokenizer(rawAlignments, "|");
            while (tokenizer.hasMoreTokens()) {
                String alignmentInfo = tokenizer.nextToken();
                for (Alignment alignment : Alignment.values()) {
                    if (alignment.getName().equals(alignmentInfo)) {
                        result = result | alignment.getValue();
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Searches depth-first through the whole subtree: each group's TextViews are collected before
     * the loop moves on to the next sibling. The layout passed in is not itself tested, only its
     * descendants.
     */
    public static List<TextView> getAllTextViews(ViewGroup layout) {
        List<TextView> textViews = new ArrayList<>();
        int childCount = layout.getChildCount();
        for (int childNum = 0; childNum < childCount; childNum++) {
            View currentView = layout.getChildAt(childNum);
            if (currentView instanceof ViewGroup) {
                textViews.addAll(getAllTextViews((ViewGroup) currentView));
            }
            if (currentView instanceof TextView) {
                textViews.add((TextView) currentView);
            }
        }
        return textViews;
    }

    /**
     * Keeps the red, green and blue parts of the colour and replaces its alpha with the given
     * value, from 0 to 255.
     */
    @ColorInt
    public static int getAlphaColour(int alpha, int colour) {
        return Color.argb(alpha, Color.red(colour), Color.green(colour), Color.blue(colour));
    }

    /**
     * Timestamps from today use the short program format and any other day uses the full one;
     * isTodayDate judges "today" in the default time zone.
     */
    public static String getBroadcastFormattedDate(long dateTimestamp) {
        if (isTodayDate(dateTimestamp)) {
            return CommonsBase.BASIC_PROGRAM_FORMAT.format(new Date(dateTimestamp));
        } else {
            return CommonsBase.FULL_PROGRAM_FORMAT.format(new Date(dateTimestamp));
        }
    }

    /**
     * Returns the winback offer code while isHalfSubscriptionOfferEnable holds, and null
     * otherwise.
     */
    public static String getChurnOffer() {
        return UtilsBase.isHalfSubscriptionOfferEnable() ? "winback-50" : null;
    }

    /**
     * Uses the theme-aware overload with a null theme from Marshmallow on, and the older overload
     * before it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static int getColor(Resources resources, @ColorRes int colorRes) {
        if (hasMarshmallow()) {
            return resources.getColor(colorRes, null);
        } else {
            return resources.getColor(colorRes);
        }
    }

    /**
     * Reads the id from the data preferences. On the first call, or when the stored id is empty,
     * it is filled from Settings.Secure.ANDROID_ID and saved, so later calls return the stored
     * value. Each call also sets CommonsBase.sDeviceId, which getKioskDeviceId and sendContactMail
     * read.
     */
    public static String getDeviceId(Context context) {
        String usedId = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                .getString("com.lefigaro.madamefigaro.data.device_id", "");
        if (TextUtils.isEmpty(usedId)) {
            usedId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                    .edit().putString("com.lefigaro.madamefigaro.data.device_id", usedId).apply();
        }
        CommonsBase.sDeviceId = usedId;

        // In pre-production the installation id is also fetched asynchronously, so sInstallationId
        // keeps its previous value until the task completes successfully.
        if (CommonsBase.IS_PREPROD) {
            FirebaseInstallations.getInstance().getId()
                    .addOnCompleteListener(task -> {
                        if (task.isComplete() && task.isSuccessful()) {
                            CommonsBase.sInstallationId = task.getResult();
                        }
                    });
        }

        return usedId;
    }

    /**
     * Uses the theme-aware overload with a null theme from Lollipop on, and the older overload
     * before it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawable(Context context, int drawableId) {
        if (hasLollipop()) {
            return context.getResources().getDrawable(drawableId, null);
        } else {
            return context.getResources().getDrawable(drawableId);
        }
    }

    /**
     * Zero or negative durations give the empty string. Under a minute the value prints in
     * seconds; otherwise in minutes rounded to the nearest, with halves rounding up: 45 gives 45
     * sec, 89 gives 1 min and 90 gives 2 min.
     */
    public static String getDurationString(int duration) {
        StringBuilder builder = new StringBuilder();
        if (duration > 0) {
            if (duration < 60) {
                builder.append(duration).append(" sec");
            } else {
                int durationMin = ((duration + 30) / 60);
                builder.append(durationMin).append(" min");
            }
        }
        return builder.toString();
    }

    /**
     * While automatic sizing is on, the stored size is ignored and index 2 is returned; 2 is also
     * the default when no manual size was saved.
     */
    public static int getFontSizeIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        boolean automatic = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.auto_font_size", true);
        int result = 2;
        if (!automatic) {
            result = sharedPreferences.getInt("com.lefigaro.madamefigaro.settings.new_size", 2);
        }
        return result;
    }

    /**
     * Returns 2 from Android Q on and 1 before it.
     */
    public static int getImageSpan() {
        if (hasQ()) {
            return 2;
        }
        return 1;
    }

    /**
     * Estimates the pixel size an image view will have before layout. A non-positive width, as for
     * match or wrap content, falls back to the parent's layout width and height, then to the
     * screen width. A non-positive height is derived from the aspect ratio of the view's own
     * percent layout params, then from the parent's, and finally from 16:9. A null view, or one
     * without layout params, gives 0 by 0.
     */
    public static Size getImageViewSize(View view) {
        if (view != null && view.getLayoutParams() != null) {
            int width = view.getLayoutParams().width;
            int height = view.getLayoutParams().height;
            // If width is not set use parent sizes
            if (width <= 0) {
                if (view.getParent() != null && view.getParent() instanceof View &&
                        ((View) view.getParent()).getLayoutParams() != null) {
                    width = ((View) view.getParent()).getLayoutParams().width;
                    height = ((View) view.getParent()).getLayoutParams().height;
                }
                // Still not set ? ...
                if (width <= 0) {
                    // Only the width falls back to the screen; a height copied from the parent may
                    // still be non-positive and is handled below.
                    width = getScreenWidth(view.getContext());
                }
            }
            // Height always use aspect ratio
            if (height <= 0 && view.getLayoutParams() != null) {
                if (view.getLayoutParams() instanceof PercentFrameLayout.LayoutParams &&
                        ((PercentFrameLayout.LayoutParams) view.getLayoutParams()).getPercentLayoutInfo() != null &&
                        ((PercentFrameLayout.LayoutParams) view.getLayoutParams()).getPercentLayoutInfo().aspectRatio > 0) {
                    height = (int) (width / ((PercentFrameLayout.LayoutParams) view.getLayoutParams()).getPercentLayoutInfo().aspectRatio);
                }
                if (view.getLayoutParams() instanceof PercentRelativeLayout.LayoutParams &&
                        ((PercentRelativeLayout.LayoutParams) view.getLayoutParams()).getPercentLayoutInfo() != null &&
                        ((PercentRelativeLayout.LayoutParams) view.getLayoutParams()).getPercentLayoutInfo().aspectRatio > 0) {
                    height = (int) (width / ((PercentRelativeLayout.LayoutParams) view.getLayoutParams()).getPercentLayoutInfo().aspectRatio);
                }
                // If not set, try to set from parent percent params
                if (height <= 0 && view.getParent() != null && view.getParent() instanceof View &&
                        ((View) view.getParent()).getLayoutParams() != null) {
                    ViewGroup.LayoutParams layoutParams = ((View) view.getParent()).getLayoutParams();
                    if (layoutParams instanceof PercentFrameLayout.LayoutParams &&
                            ((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo() != null &&
                            ((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio > 0) {
                        height = (int) (width / ((PercentFrameLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio);

                    }
                    if (layoutParams instanceof PercentRelativeLayout.LayoutParams &&
                            ((PercentRelativeLayout.LayoutParams) layoutParams).getPercentLayoutInfo() != null &&
                            ((PercentRelativeLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio > 0) {
                        height = (int) (width / ((PercentRelativeLayout.LayoutParams) layoutParams).getPercentLayoutInfo().aspectRatio);
                    }
                }
                // Default to 16:9
                if (height <= 0) {
                    // 1.78 approximates 16/9, so a 1080 px width gives a height of 606.
                    height = (int) (width / 1.78f);
                }
            }

            return new Size(width, height);
        }

        return new Size(0, 0);
    }

    /**
     * Prefers the kiosk id from the check-ip data, and otherwise returns the device id that
     * getDeviceId stores.
     */
    public static String getKioskDeviceId() {
        if (CommonsBase.sCheckIpData != null && !TextUtils.isEmpty(CommonsBase.sCheckIpData.getKioskDeviceId())) {
            return CommonsBase.sCheckIpData.getKioskDeviceId();
        }
        return CommonsBase.sDeviceId;
    }

    /**
     * Converts the second column of the chosen FONT_SIZES row from sp to pixels with the current
     * display metrics; position must be a valid row index.
     */
    public static float getLineSpacing(int position, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, CommonsBase.FONT_SIZES[position][1],
                resources.getDisplayMetrics());
    }

    /**
     * BigInteger drops leading zero digits, so the loop pads the result back to 32 hex characters.
     * A digest starting with byte 0x0a prints as 31 characters and gets one 0 in front. Null is
     * returned only when MD5 is not available.
     */
    public static String getMd5Hash(byte[] btDatFile) {
        try {
            byte[] array = MessageDigest.getInstance("MD5").digest(btDatFile);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(new BigInteger(1, array).toString(16));
            String str = stringBuilder.toString();
            while (str.length() < 32) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("0");
                stringBuilder2.append(str);
                str = stringBuilder2.toString();
            }
            return str;
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
        }
        return null;
    }

    /**
     * Returns the largest entry of CommonsBase.IMAGE_SIZES that is not above size. It scans from
     * the start and stops at the first larger entry, so the array must be in ascending order. The
     * first entry is the floor even for smaller sizes: with steps 100, 200 and 400, a size of 300
     * gives 200 and a size of 50 gives 100.
     */
    public static int getNormalizedSize(int size) {
        int result = CommonsBase.IMAGE_SIZES[0];
        for (int num = 1; num < CommonsBase.IMAGE_SIZES.length; num++) {
            int current = CommonsBase.IMAGE_SIZES[num];
            if (size >= current) {
                result = current;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Reads a field declared directly on the object's runtime class, private ones included;
     * inherited fields are not found. Any failure, including a null object or a missing field,
     * returns null.
     */
    public static Object getObjectByReflection(Object object, String fieldName) {
        Object result = null;
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(object);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Looks up the default URL under the app package key, and falls back to the value stored under
     * the base package key when the first is absent.
     */
    public static String getOnePlusXDefaultUrl() {
        if (CommonsBase.sAppOnePlusXDefaultUrl.get("com.lefigaro.madamefigaro") != null) {
            return CommonsBase.sAppOnePlusXDefaultUrl.get("com.lefigaro.madamefigaro");
        } else {
            return CommonsBase.sAppOnePlusXDefaultUrl.get("fr.fentefen.lefigarov3");
        }
    }

    /**
     * Uses the same ARTICLE_WS_DATA_FORMAT that getTimeMillisFromDate parses, so the two methods
     * convert back and forth.
     */
    public static String getOriginalDateFromTimestamp(long dateTimestamp) {
        return CommonsBase.ARTICLE_WS_DATA_FORMAT.format(new Date(dateTimestamp));
    }

    /**
     * A filled oval in the given colour whose intrinsic width and height are both set to
     * dimension, so at its intrinsic size it draws as a circle.
     */
    public static ShapeDrawable getOvalDrawable(@ColorInt int color, int dimension) {
        ShapeDrawable ovalDrawable = new ShapeDrawable();
        ovalDrawable.setShape(new OvalShape());
        ovalDrawable.getPaint().setColor(color);
        ovalDrawable.setIntrinsicWidth(dimension);
        ovalDrawable.setIntrinsicHeight(dimension);
        return ovalDrawable;
    }

    /**
     * Maps levels 1 to 3 to their subscription names; any other level, 0 included, gives null.
     */
    public static String getPremiumSubscriptionName(int level) {
        String subscriptionName = null;
        switch (level) {
            case 1:
                subscriptionName = "access";
                break;
            case 2:
                subscriptionName = "premium";
                break;
            case 3:
                subscriptionName = "premium_plus";
                break;
        }
        return subscriptionName;
    }

    /**
     * Returns 0 for production and 1 for pre-production, for use as an index into two-entry
     * tables.
     */
    public static int getProdIndex() {
        return CommonsBase.IS_PREPROD ? 1 : 0;
    }

    /**
     * Draws a round rect whose radii are half the width and half the height, which is an ellipse,
     * or a circle for a square bitmap. SRC_IN then keeps the source pixels only where that shape
     * was drawn, leaving the corners transparent in the ARGB_8888 output. The input bitmap is not
     * modified.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, width / 2, height / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Gets the screen size of the device.
     *
     * @param context the current application context
     * @return the height of the screen
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Returns the diagonal screen size in inches
     *
     * @param context the calling context
     * @return the size of the screen in inches
     */
    public static double getScreenSize(Context context) {
        // Uses the horizontal and vertical dpi separately. For example, 1080 by 1920 px at 480 dpi
        // is 2.25 by 4 inches, a diagonal of about 4.59 inches.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float widthDpi = displayMetrics.xdpi;
        float heightDpi = displayMetrics.ydpi;
        float widthInches = displayMetrics.widthPixels / widthDpi;
        float heightInches = displayMetrics.heightPixels / heightDpi;
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        return diagonalInches;
    }

    /**
     * Gets the screen size of the device.
     *
     * @param context the current application context
     * @return the width of the screen
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Builds a query string that starts with ?, so it fits a URL that has no query yet. A medium
     * of mail gives ?utm_source=app&utm_medium=mail&utm_campaign=android_ followed by the app
     * name.
     */
    public static String getShareParams(String medium) {
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        builder.append("utm_source=app");
        builder.append("&utm_medium=").append(medium);
        builder.append("&utm_campaign=android_").append(AgoraCommons.INSTANCE.getAppName());
        return builder.toString();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; when the platform does not
     * expose it, the height is 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup, cast to String: a field holding another type throws ClassCastException, while a
     * missing field gives null.
     */
    public static String getStringByReflection(Object object, String fieldName) {
        return (String) getObjectByReflection(object, fieldName);
    }

    /**
     * Any stored subscription id is reported as monthly; no id gives null.
     */
    public static String getSubscriptionPeriod() {
        String subscriptionPeriod = null;
        if (!TextUtils.isEmpty(CommonsBase.sPremiumSubscriptionId)) {
            subscriptionPeriod = "monthly";
        }
        return subscriptionPeriod;
    }

    /**
     * Restores the subscription fields from the settings preferences, with defaults of false, 0
     * and null; saveSubscriptionStatus writes the same keys.
     */
    public static void getSubscriptionStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        CommonsBase.sIsPremiumSubscription = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.subscription_info", false);
        CommonsBase.sIsPremiumSubscriptionAutoRenew = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.subscription_auto_renew", false);
        CommonsBase.sPremiumLevelFromSubscription = sharedPreferences.getInt("com.lefigaro.madamefigaro.settings.subscription_level", 0);
        CommonsBase.sPremiumSubscriptionStartDate = sharedPreferences.getLong("com.lefigaro.madamefigaro.settings.subscription_start_date", 0);
        CommonsBase.sPremiumSubscriptionId = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.subscription_id_to_stat", null);
        CommonsBase.sIsPremiumSubscriptionWithGoogle = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.subscription_with_google_info", false);
        CommonsBase.sWasAtAnyMomentSubscriber = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.subscription_was_at_any_moment", false);
        CommonsBase.sPremiumSubscriptionWithGoogleLevel = sharedPreferences.getInt("com.lefigaro.madamefigaro.settings.subscription_with_google_level", 0);
    }

    /**
     * Returns 0 for the phone layout and 1 for the tablet layout, for use as an index into
     * two-entry tables.
     */
    public static int getTabletIndex() {
        return CommonsBase.sIsTabletVersion ? 1 : 0;
    }

    /**
     * Strings shorter than 11 characters are rejected before parsing. Those strings, and any parse
     * failure, return 0, which callers cannot tell apart from the epoch.
     */
    public static long getTimeMillisFromDate(String originalDate) {
        long time = 0;
        if (originalDate != null && !originalDate.isEmpty() && originalDate.length() >= 11) {
            try {
                Date convertedDate = CommonsBase.ARTICLE_WS_DATA_FORMAT.parse(originalDate);
                time = convertedDate.getTime();
            } catch (Exception exception) {
            }
        }
        return time;
    }

    /**
     * Parses with the newer format and performs no length check; any exception, including one
     * caused by null input, returns 0.
     */
    public static long getTimeMillisFromDateNew(String originalDate) {
        long time = 0;
        try {
            Date convertedDate = CommonsBase.ARTICLE_WS_DATA_NEW_FORMAT.parse(originalDate);
            time = convertedDate.getTime();
        } catch (Exception exception) {
        }
        return time;
    }

    /**
     * Get the start time of a certain day. For example timestamp is 2018-01-01 15:32:18 and
     * offSetDays is:
     * Then this function will return timestamp of 2018-01-01 00:00:00.000
     * -1 : 2017-12-31
     * -2 : 2017-12-30
     * 1  : 2018-01-02
     *
     * @param timeStamp  starting timestamp
     * @param offSetDays day offset to the starting day.
     * @return timestamp
     */
    public static long getTimeMillisOfStartDay(final long timeStamp, final int offSetDays) {
        // Uses the default time zone, so the start of day is local midnight.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        calendar.add(Calendar.DAY_OF_YEAR, offSetDays);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Hours are not wrapped at 24, and an end time already passed shows zeros. 3,725,000 ms left
     * gives 01h 02m 05s, and 100 hours left gives 100h 00m 00s.
     */
    public static String getTimeRemainingOfSpecialOffer() {
        long diff = CommonsBase.sPreviousSubscribeEndTimestamp - System.currentTimeMillis();
        if (diff < 0) diff = 0;
        return String.format("%02dh %02dm %02ds",
                TimeUnit.MILLISECONDS.toHours(diff),
                TimeUnit.MILLISECONDS.toMinutes(diff) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(diff) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Always dates in the Europe/Paris zone, whatever the device's zone, formatted as
     * day-month-year with dashes.
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        FastDateFormat df = FastDateFormat.getInstance("dd-MM-yyyy", calendar.getTimeZone());
        return df.format(calendar.getTime());
    }

    /**
     * Searches depth-first like getAllTextViews; a matching group is added after its own matching
     * descendants. The layout passed in is not checked itself.
     */
    public static List<View> getViewsById(ViewGroup layout, int id) {
        List<View> views = new ArrayList<>();
        int childCount = layout.getChildCount();
        for (int childNum = 0; childNum < childCount; childNum++) {
            View currentView = layout.getChildAt(childNum);
            if (currentView instanceof ViewGroup) {
                views.addAll(getViewsById((ViewGroup) currentView, id));
            }
            if (currentView.getId() == id) {
                views.add(currentView);
            }
        }
        return views;
    }

    /**
     * Compares tags with equals against the string, so only views whose tag equals it are
     * returned; a null layout or tag gives an empty list.
     */
    public static List<View> getViewsByTag(ViewGroup layout, String tag) {
        List<View> views = new ArrayList<>();
        if (layout == null || tag == null) {
            return views;
        }
        int childCount = layout.getChildCount();
        for (int childNum = 0; childNum < childCount; childNum++) {
            View currentView = layout.getChildAt(childNum);
            if (currentView instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) currentView, tag));
            }
            Object currentTag = currentView.getTag();
            if (currentTag != null && currentTag.equals(tag)) {
                views.add(currentView);
            }
        }
        return views;
    }

    /**
     * Reads the chosen widget category, falling back to a fixed default id when none was saved.
     */
    public static int getWidgetCategory(Context context) {
        return context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getInt("com.lefigaro.madamefigaro.settings.notifications.widget_category", 74088);
    }

    /**
     * Does nothing while sAppConsent is not set. Without prior consent the notice is requested.
     * With consent, an update check runs and requests the notice again only when something
     * changed; errors from that check are dropped.
     */
    public static void handleAppConsentOnStart() {
        if (CommonsBase.sAppConsent != null) {
            if (!CommonsBase.sAppConsent.consentGiven()) {
                CommonsBase.sAppConsent.tryToDisplayNotice(false);
            } else {
                CommonsBase.sAppConsent.checkForUpdate(
                        hasBeenUpdated -> {
                            // 'hasBeenUpdated' indicates if there was any change
                            if (hasBeenUpdated) {
                                CommonsBase.sAppConsent.tryToDisplayNotice(false);
                            }
                            return Unit.INSTANCE;
                        },
                        error -> Unit.INSTANCE);
            }
        }
    }

    /**
     * Prints the stack trace and records the exception as non-fatal in Crashlytics; it does not
     * rethrow.
     */
    public static void handleException(Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Star and push subscriptions live in two separate preferences files, each keyed by keyword id
     * with the keyword stored as JSON, so subscribing again overwrites the entry. A push
     * subscription also turns app notifications back on where possible, and subscribes or
     * unsubscribes the topic made of GCM_PREFIX_KEYWORDS plus the id.
     */
    public static void handleKeywordSubscription(Context context, boolean isPush, boolean subscribe, Keyword keyword) {
        if (context == null || keyword == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(isPush ? "com.lefigaro.madamefigaro.keywords_pushes" : "com.lefigaro.madamefigaro.keywords_stars", Context.MODE_PRIVATE);
        if (subscribe) {
            sharedPreferences.edit().putString(keyword.getId(), CommonsLowerBase.sGson.toJson(keyword)).apply();
        } else {
            sharedPreferences.edit().remove(keyword.getId()).apply();
        }
        if (isPush) {
            if (isPush && subscribe) {
                UtilsBase.possiblyEnableAppNotifications(context);
            }
            BaseDownloadService.subscribePush(context, CommonsBase.GCM_PREFIX_KEYWORDS + keyword.getId(), subscribe);
        }
    }

    /**
     * From Nougat on, watches layout changes of the activity content and classifies the device as
     * phone or tablet from the diagonal, in inches, of the content area, which a split window can
     * make smaller than the screen. When the class changes, it updates
     * CommonsBase.sIsTabletVersion and calls the callback. On earlier versions nothing is
     * registered.
     */
    public static void handleMultiWindows(final Activity activity, final MultiWindowChanged multiWindowChanged) {
        if (hasNougat()) {
            View view = activity.findViewById(android.R.id.content);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                // Starts from the global flag at the time the listener is created, so the first
                // layout triggers the callback only if it disagrees with that flag.
                private boolean mLastOrientation = CommonsBase.sIsTabletVersion;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    // Uses the view bounds rather than the display size: 800 by 1280 px at 320 dpi
                    // is 2.5 by 4 inches, a diagonal of about 4.72 inches.
                    double widthInch = (right - left) / displayMetrics.xdpi;
                    double heightInch = (bottom - top) / displayMetrics.ydpi;
                    double diagonalInches = Math.sqrt(Math.pow(widthInch, 2) + Math.pow(heightInch, 2));
                    boolean currentOrientation = false;
                    // An application that does not implement LeFenbelixApplicationInterface is
                    // always classed as a phone.
                    if (activity.getApplication() instanceof LeFenbelixApplicationInterface) {
                        currentOrientation = ((LeFenbelixApplicationInterface) activity.getApplication()).isTabletVersion(diagonalInches);
                    }
                    if (currentOrientation != mLastOrientation) {
                        CommonsBase.sIsTabletVersion = currentOrientation;
                        mLastOrientation = currentOrientation;
                        if (multiWindowChanged != null) {
                            multiWindowChanged.multiWindowHasChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the pop-up's three controls. Tapping the background hides it; cancel and ok each
     * record their stat before hiding it, and ok then asks for the notification permission.
     */
    public static void handlePushPopUp(View view, FragmentActivity activity) {
        view.findViewById(R.id.push_info_pop_up_background).setOnClickListener(view1 -> view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.GONE));
        view.findViewById(R.id.push_info_pop_up_cancel).setOnClickListener(view1 -> {
            StatsManager.handleStat(view.getContext(), 23003, null);
            view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.GONE);
        });
        view.findViewById(R.id.push_info_pop_up_ok).setOnClickListener(view1 -> {
            StatsManager.handleStat(view.getContext(), 23002, null);
            view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.GONE);
            UtilsBase.requestNotificationPermission(activity);
        });
    }

    /**
     * Only intents flagged is_from_push that carry a non-empty push_title produce a stat. The
     * other push extras are copied as they are, so absent ones are stored as null values.
     */
    public static void handlePushStat(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (intent.getBooleanExtra("is_from_push", false)) {
            String title = intent.getStringExtra("push_title");
            if (!TextUtils.isEmpty(title)) {
                Map<String, Object> data = new HashMap<>();
                data.put("push_title_new", title);
                data.put("push_channel", intent.getStringExtra("push_channel_name"));
                data.put("push_source", intent.getStringExtra("push_source"));
                data.put("push_format", intent.getStringExtra("push_format"));
                data.put("push_id", intent.getStringExtra("push_id"));
                data.put("push_date", intent.getStringExtra("push_date"));
                data.put("push_hour", intent.getStringExtra("push_hour"));
                data.put("url", intent.getStringExtra("url"));
                StatsManager.handleStat(context, 2, data);
            }
        }
    }

    /**
     * Counts launches and keeps the time of the first one. The first launch stores the current
     * time, and a later launch with no stored time records a time 14 days back. Stats 31 and 32
     * fire once each, on the second and third launch: a stored count of 1 becomes 2, stat 31
     * fires, and the count of 2 is saved with the timestamp.
     */
    public static void handleStatStartOfApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        int startNumber = sharedPreferences.getInt("com.lefigaro.madamefigaro.data.number_of_launches", 0);
        long startTimestamp = sharedPreferences.getLong("com.lefigaro.madamefigaro.data.first_start_of_app", 0);
        if (startNumber == 0) {
            startTimestamp = System.currentTimeMillis();
        } else if (startTimestamp == 0) {
            startTimestamp = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14);
        }
        startNumber++;
        if (startNumber == 2) {
            StatsManager.handleStat(context, 31, null);
        }
        if (startNumber == 3) {
            StatsManager.handleStat(context, 32, null);
        }
        sharedPreferences.edit().putInt("com.lefigaro.madamefigaro.data.number_of_launches", startNumber)
                .putLong("com.lefigaro.madamefigaro.data.first_start_of_app", startTimestamp).apply();
    }

    /**
     * Adds the status bar height to top_bar as top padding and extra height, and sizes
     * status_bar_hide to it. The height grows on every call, so this must run once per inflated
     * view. Before KitKat nothing changes.
     */
    public static void handleTopBarStatusBar(View rootView) {
        if (rootView == null || !hasKitKat()) {
            return;
        }
        int topPadding = UtilsBase.getStatusBarHeight(rootView.getContext());
        if (rootView.findViewById(R.id.top_bar) != null) {
            rootView.findViewById(R.id.top_bar).setPadding(rootView.findViewById(R.id.top_bar).getPaddingLeft(), topPadding,
                    rootView.findViewById(R.id.top_bar).getPaddingRight(), rootView.findViewById(R.id.top_bar).getPaddingBottom());
            rootView.findViewById(R.id.top_bar).getLayoutParams().height += topPadding;
        }
        if (rootView.findViewById(R.id.status_bar_hide) != null) {
            rootView.findViewById(R.id.status_bar_hide).getLayoutParams().height = topPadding;
        }
    }

    /**
     * Any exception during the walk is ignored, so flippers after a failing one keep their current
     * state.
     */
    public static void handleViewFlipperLifecycle(ViewGroup layout, int lifecycle) {
        if (layout == null) {
            return;
        }
        try {
            // Code 1 starts flipping and code 2 stops it; other codes do nothing. Flippers are
            // found by their id, as their callers replace the tag initialSetupOfFlipper sets: null
            // for several slides, which start, a timestamp for a single one, which does not.
            for (View viewFlipper : getViewsById(layout, R.id.image_flipper)) {
                if (viewFlipper instanceof ViewFlipper) {
                    switch (lifecycle) {
                        case 1:
                            if (viewFlipper.getTag() == null) {
                                ((ViewFlipper) viewFlipper).startFlipping();
                            }
                            break;
                        case 2:
                            ((ViewFlipper) viewFlipper).stopFlipping();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    /**
     * Finds WebViews by the tag webview. Code 1 resumes, 2 pauses and 3 destroys them; other codes
     * do nothing. A destroyed WebView must not be used again, so code 3 has to come last.
     */
    public static void handleWebviewLifecycle(ViewGroup layout, int lifecycle) {
        if (layout == null) {
            return;
        }
        try {
            for (View webView : getViewsByTag(layout, "webview")) {
                if (webView instanceof WebView) {
                    switch (lifecycle) {
                        case 1:
                            ((WebView) webView).onResume();
                            break;
                        case 2:
                            ((WebView) webView).onPause();
                            break;
                        case 3:
                            ((WebView) webView).destroy();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    public static void enableStrictMode() {
    }

    /**
     * Each has* check below compares the running SDK level with one platform version code, and is
     * true on that version and every later one.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLollipopMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean hasTiramisu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static void initialSetupOfFlipper(ViewFlipper viewFlipper) {
        viewFlipper.setFlipInterval(2500);
        viewFlipper.setInAnimation(viewFlipper.getContext(), R.anim.flipper_fade_in_animation);
        viewFlipper.setOutAnimation(viewFlipper.getContext(), R.anim.flipper_fade_out_animation);
        // Callers replace this tag: null when there are several slides, which
        // handleViewFlipperLifecycle then starts on resume, a timestamp for a single one.
        viewFlipper.setTag("view_flipper");
    }

    /**
     * Must run before fetchRemoteConfig, which uses the instance stored here. The minimum fetch
     * interval is 0 in pre-production and one hour otherwise. Real-time updates trigger a full
     * fetchRemoteConfig, and their errors are ignored. The cached configuration is then loaded,
     * replacing the in-memory one only when one was saved, and the ranking types and radio URL
     * written by saveDefaultRankingTypes are restored, keeping the current values when none were
     * saved.
     */
    public static void initializeConfiguration() {
        CommonsBase.sFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(CommonsBase.IS_PREPROD ? 0 : 3600)
                .build();
        CommonsBase.sFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        CommonsBase.sFirebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(@NonNull ConfigUpdate configUpdate) {
                UtilsBase.fetchRemoteConfig();
            }

            @Override
            public void onError(@NonNull FirebaseRemoteConfigException error) {

            }
        });

        // From here on the application context comes from FirebaseApp, so Firebase must already be
        // initialised.
        UtilsBase.loadConfigurationFile(FirebaseApp.getInstance().getApplicationContext());
        if (FirebaseApp.getInstance().getApplicationContext() != null) {
            CommonsBase.TOPIC_DEFAULT_RANKING_TYPE = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.topic_default_ranking_type", CommonsBase.TOPIC_DEFAULT_RANKING_TYPE);
            CommonsBase.SECTION_DEFAULT_RANKING_TYPE = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.section_default_ranking_type", CommonsBase.SECTION_DEFAULT_RANKING_TYPE);
            CommonsBase.RADIO_URL = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.radio_url", CommonsBase.RADIO_URL);
        }

        RegisterTokenWorker.Companion.scheduleWork();
    }

    /**
     * A package counts as installed when the package manager knows it; only NameNotFoundException
     * is treated as absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the SIM country first, and the default locale's country only when the SIM country is
     * null; an empty SIM country is matched as it is. The code is uppercased and checked against
     * the fixed list. Any exception is recorded and answers false.
     */
    public static boolean isEuUser(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String simCountryIso = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
            if (simCountryIso == null) {
                simCountryIso = Locale.getDefault().getCountry();
            }

            return Arrays.asList(
                    "BE", "EL", "LT", "PT", "BG", "ES", "LU", "RO",
                    "CZ", "FR", "HU", "SI", "DK", "HR", "MT", "SK",
                    "DE", "IT", "NL", "FI", "EE", "CY", "AT", "SE",
                    "IE", "LV", "PL", "CH", "NO", "IS", "LI"
            ).contains(simCountryIso.toUpperCase());
        } catch (Exception e) {
            UtilsBase.handleException(e);
        }
        return false;
    }

    /**
     * True only when the app was started with the forced-consent key and the configuration turns
     * the hard CMP on.
     */
    public static boolean isForcedConsentOn() {
        return CommonsBase.sWasInitializedWithForcedConsentKey && CommonsBase.sConfiguration.isHardCMPOn();
    }

    /**
     * The winback offer stays open while the user is not premium, was a previous subscriber, and
     * the stored end time is still in the future.
     */
    public static boolean isHalfSubscriptionOfferEnable() {
        return !isPremium() && CommonsBase.sIsPreviousSubscriber && System.currentTimeMillis() < CommonsBase.sPreviousSubscribeEndTimestamp;
    }

    /**
     * A star subscription only needs the stored entry. A push subscription also requires both
     * system and in-app notifications to be on, so turning notifications off reports push keywords
     * as unsubscribed without deleting them.
     */
    public static boolean isKeywordSubscribed(Context context, boolean isPush, String keywordId) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(keywordId)) {
            result = context.getSharedPreferences(isPush ? "com.lefigaro.madamefigaro.keywords_pushes" : "com.lefigaro.madamefigaro.keywords_stars", Context.MODE_PRIVATE).contains(keywordId);
        }
        if (result && isPush) {
            result = isSystemAndAppNotificationsEnabled(context);
        }
        return result;
    }

    /**
     * A null context answers false.
     */
    public static boolean isLandscapeOrientation(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A null context answers false; otherwise the answer is true only when an active network
     * reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * True when either the account or a stored subscription grants premium, or the check-ip result
     * does.
     */
    public static boolean isPremium() {
        return isPremiumWithoutIpCheck() || isPremiumFromIpCheck();
    }

    public static boolean isPremiumFromIpCheck() {
        return CommonsBase.sCheckIpData != null && CommonsBase.sCheckIpData.isPremium();
    }

    /**
     * Counts the signed-in user's premium flag and either stored subscription, and ignores the
     * check-ip result.
     */
    public static boolean isPremiumWithoutIpCheck() {
        return (CommonsBase.sUser != null && CommonsBase.sUser.isPremium()) || CommonsBase.sIsPremiumSubscription || CommonsBase.sIsPremiumSubscriptionWithGoogle;
    }

    /**
     * Both the system switch and the in-app setting, which defaults to on, must allow
     * notifications.
     */
    public static boolean isSystemAndAppNotificationsEnabled(Context context) {
        return context != null && areSystemNotificationEnabled(context) && context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications", true);
    }

    /**
     * True when the chosen preferences file holds any entry at all.
     */
    public static boolean isThereAnyKeywordSubscribed(Context context, boolean isPush) {
        boolean result = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(isPush ? "com.lefigaro.madamefigaro.keywords_pushes" : "com.lefigaro.madamefigaro.keywords_stars", Context.MODE_PRIVATE);
            if (sharedPreferences.getAll() != null && sharedPreferences.getAll().size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Is this timestamp of today ?
     *
     * @param date timestamp to check
     * @return true if target date is today, false otherwise.
     */
    public static boolean isTodayDate(long date) {
        // Compares day of year and year in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar pubDateCalendar = Calendar.getInstance();
        pubDateCalendar.setTime(new Date(date));
        return calendar.get(Calendar.DAY_OF_YEAR) == pubDateCalendar.get(Calendar.DAY_OF_YEAR) &&
                calendar.get(Calendar.YEAR) == pubDateCalendar.get(Calendar.YEAR);
    }

    /**
     * Looks up the Wi-Fi network by type and reports whether it is connected.
     */
    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Replaces the in-memory ads categories with the saved JSON map of Long ids to names; when
     * nothing was saved, the current map is kept.
     */
    public static void loadAdsInfo(Context context) {
        if (context == null) {
            return;
        }
        String adsInfo = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.settings.ads_categories", "");
        if (!TextUtils.isEmpty(adsInfo)) {
            CommonsBase.sAdsCategories.clear();
            CommonsBase.sAdsCategories.putAll(CommonsLowerBase.sGson.fromJson(adsInfo, new TypeToken<Map<Long, String>>() {}.getType()));
        }
    }

    /**
     * Private, and reached only through loadUser, so tokens are restored only when a user is
     * stored.
     */
    private static void loadAgoraToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        CommonsBase.sAgoraToken = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.agora_token", null);
        CommonsBase.sAgoraRefreshToken = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.agora_refresh_token", null);
        CommonsBase.sAgoraExpirationTimestamp = sharedPreferences.getLong("com.lefigaro.madamefigaro.settings.agora_expiration_timestamp", 0);
    }

    /**
     * A default CheckIpData is set first, so after this call sCheckIpData is not null: missing,
     * unparsable or expired premium data all leave that default in place. Non-premium data is
     * restored whatever its expiry.
     */
    public static void loadCheckIpData(Context context) {
        String checkIpData = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.check_ip_data", null);
        CommonsBase.sCheckIpData = new CheckIpData(0, 0, false, null, null, null);
        if (TextUtils.isEmpty(checkIpData)) {
            return;
        }
        try {
            CheckIpData checkIpData1 = CommonsLowerBase.sGson.fromJson(checkIpData, CheckIpData.class);
            // Only restore a premium state that has not expired yet
            if (checkIpData1 != null
                    && (!checkIpData1.isPremium()
                    || System.currentTimeMillis() <= checkIpData1.getExpirationTimestamp())) {
                CommonsBase.sCheckIpData = checkIpData1;
            }
        } catch (Exception jsonException) {
            UtilsBase.handleException(jsonException);
        }
    }

    /**
     * Replaces CommonsBase.sConfiguration only when some configuration JSON was saved; otherwise
     * the current object stays.
     */
    public static void loadConfigurationFile(Context context) {
        String rawConfiguration = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.configuration_file", null);
        if (!TextUtils.isEmpty(rawConfiguration)) {
            CommonsBase.sConfiguration = CommonsLowerBase.sGson.fromJson(rawConfiguration, Configuration.class);
        }
    }

    /**
     * Reads the saved splash into CommonsBase.sDynamicSplash. A parse error is recorded and keeps
     * the previous value, as does JSON that parses to null.
     */
    public static void loadDynamicSplash(Context context) {
        if (context == null) {
            return;
        }
        String rawData = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                .getString("com.lefigaro.madamefigaro.data.dynamic_splash_screen", null);
        if (!TextUtils.isEmpty(rawData)) {
            try {
                DynamicSplashProcessed dynamicSplash = CommonsLowerBase.sGson.fromJson(rawData, DynamicSplashProcessed.class);
                if (dynamicSplash != null) {
                    CommonsBase.sDynamicSplash = dynamicSplash;
                }
            } catch (Exception exception) {
                UtilsBase.handleException(exception);
            }
        }
    }

    /**
     * Reads the asset in a single read sized by available() and decodes it as UTF-8; returns null
     * on IOException.
     */
    public static String loadFileFromAssets(Context context, String filePath) {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open(filePath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return json;
    }

    /**
     * Restores the winback state, then resets it once the offer end plus the configured reset
     * duration in days has passed. With an end at time T and a 7-day reset, a call after T plus 7
     * days clears the previous-subscriber flag and the end time and saves them;
     * sWasWinBackSubscription is kept. sConfiguration must already be loaded.
     */
    public static void loadHalfSubscriptionData(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        CommonsBase.sIsPreviousSubscriber = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.data.half_subscription_enable", false);
        CommonsBase.sWasWinBackSubscription = sharedPreferences.getBoolean("com.lefigaro.madamefigaro.data.was_half_subscription_bought", false);
        CommonsBase.sPreviousSubscribeEndTimestamp = sharedPreferences.getLong("com.lefigaro.madamefigaro.data.half_subscription_end_time", 0);
        if (CommonsBase.sIsPreviousSubscriber
                && CommonsBase.sPreviousSubscribeEndTimestamp + TimeUnit.DAYS.toMillis(CommonsBase.sConfiguration.getPromotionalOfferResetDuration()) < System.currentTimeMillis()) {
            // Reset half subscription state
            CommonsBase.sIsPreviousSubscriber = false;
            CommonsBase.sPreviousSubscribeEndTimestamp = 0;
            UtilsBase.saveHalfSubscriptionData(context);
        }
    }

    /**
     * Acts only when a user is stored: it parses the user, restores its tokens, and schedules the
     * token refresh worker and the login-from-token worker, the latter with 0 as argument. With no
     * stored user, the in-memory user is left unchanged.
     */
    public static void loadUser(Context context) {
        String rawUser = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.settings.user_logged_new", null);
        if (!TextUtils.isEmpty(rawUser)) {
            CommonsBase.sUser = CommonsLowerBase.sGson.fromJson(rawUser, User.class);
            loadAgoraToken(context);
            AgoraRefreshTokenWorker.Companion.scheduleWork();
            AgoraLoginFromTokenWorker.Companion.scheduleWork(0);
        }
    }

    /**
     * Forwards to logToFile with gcm.txt as the file name.
     */
    public static void logGCMInfo(Context context, String tag, String message) {
        UtilsBase.logToFile(context, tag, message, "gcm.txt");
    }

    public static void logToFile(Context context, String tag, String message, String fileName) {
        if (context != null && hasMarshmallow()) {
            ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Posts on the info channel that setupNotificationsChannels creates, with the fixed
     * notification id 13, so each new notification replaces the previous one. Tapping it opens the
     * launch intent of the app package. Lights and vibration are set on the builder only before
     * Oreo, where channels do not carry them. Download notifications use the system download icon.
     * Failures go to the application's handleException when the application implements the
     * interface.
     */
    public static void makeSimpleNotification(Context context, String title, String content, boolean isDownload) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.lefigaro.madamefigaro");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent,
                    PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "info_channel_notifications")
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setColor(getColor(context.getResources(), R.color.notification_color));
            if (!hasOreo()) {
                builder.setLights(getColor(context.getResources(), R.color.notification_lights_color), 1000, 1000);
                builder.setVibrate(null);
            }
            if (isDownload) {
                builder.setSmallIcon(android.R.drawable.stat_sys_download);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(13, builder.build());
        } catch (Exception exception) {
            if (context != null && context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                ((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(exception);
            }
        }
    }

    /**
     * Spaces become underscores and & becomes et. NFD then splits accented letters into a base
     * letter and a combining mark, and the final filter removes that mark along with anything
     * other than letters, digits, _, :, = and -. Café & Thé gives Cafe_et_The, and null or empty
     * input gives the empty string.
     */
    public static String normalizeString(String input) {
        String result = "";
        if (!TextUtils.isEmpty(input)) {
            String nfdNormalizedString = Normalizer.normalize(input.replaceAll(" ", "_").replaceAll("&", "et"), Normalizer.Form.NFD);
            result = nfdNormalizedString.replaceAll("[^a-zA-Z0-9_:=-]", "");
        }
        return result;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL; when no activity can handle it, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * An empty package name does nothing. A deep link opens only if some activity resolves it;
     * otherwise, or when there is no deep link, the app is opened or its store page is shown.
     */
    public static void openDeepLinkOrInstallApp(Context context, String deepLink, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!TextUtils.isEmpty(deepLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(deepLink));
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            } else {
                openOrInstallApp(context, packageName);
            }
        } else {
            openOrInstallApp(context, packageName);
        }
    }

    /**
     * Tries the store app's market scheme first, and falls back to the web store page when no
     * activity handles it.
     */
    public static void openGooglePlay(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Same fallback from the market scheme to the web, for the publisher page.
     */
    public static void openGooglePlayPublisher(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + packageName));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Launches the installed app, or opens its store page when the package is not found.
     */
    public static void openOrInstallApp(Context context, String packageName) {
        if (UtilsBase.isAppInstalled(context, packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } else {
            UtilsBase.openGooglePlay(context, packageName);
        }
    }

    /**
     * Acts only when system notifications are allowed and the in-app setting is off: it turns the
     * setting on and asks the application to subscribe to every push topic again. When the setting
     * is already on, nothing happens.
     */
    public static void possiblyEnableAppNotifications(Context context) {
        if (context == null) {
            return;
        }
        if (areSystemNotificationEnabled(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications", true)) {
                sharedPreferences.edit().putBoolean("com.lefigaro.madamefigaro.settings.notifications", true).apply();
                if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) context.getApplicationContext()).subscribeToAllPushes();
                }
            }
        }
    }

    /**
     * Asks for a review at most once per stored version string, and only when the last try is more
     * than 30 days old. The try is recorded before the request, so a failed request still waits
     * another 30 days. When the request fails, the store page opens instead.
     */
    public static void possiblyLaunchRateMeFlow(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long lastTry = sharedPreferences.getLong("com.lefigaro.madamefigaro.settings.in_app_review_last_try", 0);
        String lastVersion = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.in_app_review_last_version", "");
        if (!"3.1.1".equals(lastVersion)
                && currentTime - lastTry > TimeUnit.DAYS.toMillis(30)) {
            sharedPreferences.edit()
                    .putString("com.lefigaro.madamefigaro.settings.in_app_review_last_version", "3.1.1")
                    .putLong("com.lefigaro.madamefigaro.settings.in_app_review_last_try", currentTime)
                    .apply();
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(activity, reviewInfo);
                } else {
                    UtilsBase.openGooglePlay(activity, "com.lefigaro.madamefigaro");
                }
            });
        }
    }

    /**
     * Shows the stored dynamic splash in the container when it reports itself ready, loading it
     * from preferences first if needed. The night scheme replaces the day one when the is_night
     * resource is true. Each asset is read from the private dynamic_splash folder, in a subfolder
     * named after the splash id. It is added as a fit-centre image at half its size in dp: a
     * 200-wide asset on a density-2 screen gets 200 px. Any exception is recorded and keeps what
     * was already added.
     */
    public static void possiblyShowDynamicSplash(Context context, ViewGroup container) {
        if (context == null || container == null) {
            return;
        }
        try {
            if (CommonsBase.sDynamicSplash == null) {
                loadDynamicSplash(context);
            }
            if (CommonsBase.sDynamicSplash != null && CommonsBase.sDynamicSplash.isReadyToPresent()) {
                // Existing children are removed only once a splash is about to be shown, so a
                // splash that is not ready leaves the container's content alone.
                container.removeAllViews();
                DynamicSplashScheme splashScheme = CommonsBase.sDynamicSplash.getDay();
                if (context.getResources().getBoolean(R.bool.is_night)) {
                    splashScheme = CommonsBase.sDynamicSplash.getNight();
                }
                if (splashScheme != null) {
                    container.setBackgroundColor(splashScheme.getBackground());
                    File splashDirectory = context.getApplicationContext().getDir("dynamic_splash", Context.MODE_PRIVATE);
                    File splashVersionDirectory = new File(splashDirectory, CommonsBase.sDynamicSplash.getId());
                    for (DynamicSplashAsset asset : splashScheme.getAssets()) {
                        File assetFile = new File(splashVersionDirectory, asset.getName());
                        Drawable drawable = Drawable.createFromPath(assetFile.getPath());
                        ImageView imageView = new ImageView(context);
                        imageView.setImageDrawable(drawable);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(context, asset.getWidth()) / 2, dpToPx(context, asset.getHeight())  / 2);
                        params.gravity = asset.getGravity();
                        imageView.setLayoutParams(params);
                        container.addView(imageView);
                    }
                }
            }
        } catch (Exception exception) {
            UtilsBase.handleException(exception);
        }
    }

    /**
     * When shouldShowForcedConsent holds, stored consent is cleared before the notice is
     * requested, so the user must answer again.
     */
    public static void possiblyShowForcedConsent() {
        if (shouldShowForcedConsent()) {
            CommonsBase.sAppConsent.clearConsent();
            CommonsBase.sAppConsent.tryToDisplayNotice(false);
        }
    }

    /**
     * Removes only the access and refresh token keys from the settings preferences.
     */
    public static void removeAgoraToken(Context context) {
        context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                .remove("com.lefigaro.madamefigaro.settings.agora_token")
                .remove("com.lefigaro.madamefigaro.settings.agora_refresh_token")
                .apply();
    }

    /**
     * Deletes each named file inside the folder without checking each result. Does nothing unless
     * the folder is an existing directory and the list holds at least one name.
     */
    public static void removeFiles(File parentFolder, List<String> fileNames) {
        if (parentFolder != null && parentFolder.isDirectory() && fileNames != null && fileNames.size() > 0) {
            for (String fileName : fileNames) {
                File file = new File(parentFolder, fileName);
                file.delete();
            }
        }
    }

    /**
     * Clears the stored user only while CommonsBase.sUser is set, and does not reset the in-memory
     * user itself.
     */
    public static void removeUser(Context context) {
        if (CommonsBase.sUser != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            sharedPreferences.edit().remove("com.lefigaro.madamefigaro.settings.user_logged_new").apply();
        }
    }

    /**
     * Requests POST_NOTIFICATIONS only while it is denied; the activity's permission result
     * callback receives request code 12810.
     */
    public static void requestNotificationPermission(FragmentActivity activity) {
        if (activity != null
                && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 12810);
        }
    }

    /**
     * Writes the current ads categories map as JSON for loadAdsInfo to read back.
     */
    public static void saveAdsInfo(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                .putString("com.lefigaro.madamefigaro.settings.ads_categories", CommonsLowerBase.sGson.toJson(CommonsBase.sAdsCategories))
                .apply();
    }

    /**
     * Writes both tokens and the expiration timestamp that loadAgoraToken reads.
     */
    public static void saveAgoraToken(Context context) {
        context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                .putString("com.lefigaro.madamefigaro.settings.agora_token", CommonsBase.sAgoraToken)
                .putString("com.lefigaro.madamefigaro.settings.agora_refresh_token", CommonsBase.sAgoraRefreshToken)
                .putLong("com.lefigaro.madamefigaro.settings.agora_expiration_timestamp", CommonsBase.sAgoraExpirationTimestamp)
                .apply();

    }

    /**
     * Saves nothing when no check-ip data is held, so any previously saved value remains.
     */
    public static void saveCheckIpData(Context context) {
        if (CommonsBase.sCheckIpData == null) {
            return;
        }
        context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                .putString("com.lefigaro.madamefigaro.data.check_ip_data", CommonsLowerBase.sGson.toJson(CommonsBase.sCheckIpData))
                .apply();
    }

    /**
     * Saves the whole configuration as JSON under the key that loadConfigurationFile reads.
     */
    public static void saveConfigurationFile(Context context) {
        context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                .putString("com.lefigaro.madamefigaro.data.configuration_file", CommonsLowerBase.sGson.toJson(CommonsBase.sConfiguration)).apply();
    }

    /**
     * Saves the three values that initializeConfiguration restores on the next start.
     */
    public static void saveDefaultRankingTypes(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                .putString("com.lefigaro.madamefigaro.data.topic_default_ranking_type", CommonsBase.TOPIC_DEFAULT_RANKING_TYPE)
                .putString("com.lefigaro.madamefigaro.data.section_default_ranking_type", CommonsBase.SECTION_DEFAULT_RANKING_TYPE)
                .putString("com.lefigaro.madamefigaro.data.radio_url", CommonsBase.RADIO_URL)
                .apply();
    }

    /**
     * Saves the in-memory splash for loadDynamicSplash; nothing is written when none is held.
     */
    public static void saveDynamicSplash(Context context) {
        if (context == null || CommonsBase.sDynamicSplash == null) {
            return;
        }

        String rawData = CommonsLowerBase.sGson.toJson(CommonsBase.sDynamicSplash);
        context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                .edit()
                .putString("com.lefigaro.madamefigaro.data.dynamic_splash_screen", rawData)
                .apply();
    }

    /**
     * Writes the three winback values that loadHalfSubscriptionData reads.
     */
    public static void saveHalfSubscriptionData(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                .putBoolean("com.lefigaro.madamefigaro.data.half_subscription_enable", CommonsBase.sIsPreviousSubscriber)
                .putBoolean("com.lefigaro.madamefigaro.data.was_half_subscription_bought", CommonsBase.sWasWinBackSubscription)
                .putLong("com.lefigaro.madamefigaro.data.half_subscription_end_time", CommonsBase.sPreviousSubscribeEndTimestamp)
                .apply();
    }

    /**
     * Writes every field that getSubscriptionStatus reads, then sets the sticky was-premium flag
     * if the user is premium without counting the check-ip result.
     */
    public static void saveSubscriptionStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("com.lefigaro.madamefigaro.settings.subscription_info", CommonsBase.sIsPremiumSubscription);
        editor.putBoolean("com.lefigaro.madamefigaro.settings.subscription_auto_renew", CommonsBase.sIsPremiumSubscriptionAutoRenew);
        editor.putInt("com.lefigaro.madamefigaro.settings.subscription_level", CommonsBase.sPremiumLevelFromSubscription);
        editor.putLong("com.lefigaro.madamefigaro.settings.subscription_start_date", CommonsBase.sPremiumSubscriptionStartDate);
        editor.putString("com.lefigaro.madamefigaro.settings.subscription_id_to_stat", CommonsBase.sPremiumSubscriptionId);
        editor.putBoolean("com.lefigaro.madamefigaro.settings.subscription_with_google_info", CommonsBase.sIsPremiumSubscriptionWithGoogle);
        editor.putBoolean("com.lefigaro.madamefigaro.settings.subscription_was_at_any_moment", CommonsBase.sWasAtAnyMomentSubscriber);
        editor.putInt("com.lefigaro.madamefigaro.settings.subscription_with_google_level", CommonsBase.sPremiumSubscriptionWithGoogleLevel);
        editor.apply();
        UtilsBase.setPremiumAtAnyMoment(context);
    }

    /**
     * Saves the in-memory user as JSON for loadUser; with no user, nothing is written and any
     * stored user stays.
     */
    public static void saveUser(Context context) {
        if (CommonsBase.sUser != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("com.lefigaro.madamefigaro.settings.user_logged_new", CommonsLowerBase.sGson.toJson(CommonsBase.sUser)).apply();
        }
    }

    /**
     * Sends an empty intent with the given action through the in-process LocalBroadcastManager; a
     * null context does nothing.
     */
    public static void sendBroadcast(Context context, String action) {
        if (context != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent();
            intent.setAction(action);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Decrements CommonsBase.sStoppedActivitiesCounter and records stat 113 when a code is given.
     * It then builds the mail body from the app version, device model and OS release, followed by
     * whatever is available: user id and premium level, subscription id with token, notification
     * token, device id, and in pre-production the installation id. toastManager becomes the mail
     * subject.
     */
    public static void sendContactMail(Context context, String toastManager, String codeForStats) {
        CommonsBase.sStoppedActivitiesCounter--;
        if (codeForStats != null) {
            Map<String, Object> stat = new HashMap<>();
            stat.put("value", codeForStats);
            StatsManager.handleStat(context, 113, stat);
        }
        StringBuilder stringBuilder = new StringBuilder();
        String defaultString = context.getString(R.string.settings_contact_mail_body, CommonsBase.VERSION_NAME, Build.MODEL, Build.VERSION.RELEASE);
        stringBuilder.append(defaultString);
        SharedPreferences subscriptionPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        String subscriptionToken = subscriptionPreferences.getString("com.lefigaro.madamefigaro.settings.subscription_token", "");
        // The subscription line needs a stored token; the id falls back to a fixed product id when
        // none was stored.
        String subscriptionId = subscriptionPreferences.getString("com.lefigaro.madamefigaro.settings.subscription_id", "fr.fentefen.lefigarov3.abo_hebdo");
        if (CommonsBase.sUser != null) {
            stringBuilder.append(context.getString(R.string.settings_contact_user_mail_body, CommonsBase.sUser.getId(), CommonsBase.sUser.getTextPremiumLevel()));
        }
        if (!TextUtils.isEmpty(subscriptionToken) && !TextUtils.isEmpty(subscriptionId)) {
            stringBuilder.append(context.getString(R.string.settings_contact_subscription_mail_body, subscriptionId, subscriptionToken));
        }
        // get Notification token
        String notificationToken = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.token", "");
        if (!TextUtils.isEmpty(notificationToken)) {
            stringBuilder.append("\nNotification token: ").append(notificationToken);
        }
        // get deviceId
        if (!TextUtils.isEmpty(CommonsBase.sDeviceId)) {
            stringBuilder.append("\nDeviceId: ").append(CommonsBase.sDeviceId);
        }
        if (CommonsBase.IS_PREPROD && !TextUtils.isEmpty(CommonsBase.sInstallationId)) {
            stringBuilder.append("\nInstallation Id: ").append(CommonsBase.sInstallationId);
        }
        UtilsBase.sendMail(context, new String[]{"support@contact.example"}, toastManager, stringBuilder.toString());
    }

    /**
     * Broadcasts the result code as an int extra under EXTRA_TEXT with the LOGIN action;
     * fullLogout sends 6.
     */
    public static void sendLoginRequestResult(Context context, int result) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction("fenbelix.action.LOGIN");
        intent.putExtra(Intent.EXTRA_TEXT, result);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * ACTION_SENDTO with a bare mailto URI limits the chooser to mail apps. Recipients are added
     * only when given, and on a device with no mail app the call does nothing.
     */
    public static void sendMail(Context context, String[] emails, String sendMailChooser, CharSequence mailBody) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (emails != null) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, emails);
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sendMailChooser);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
        try {
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.contact_mail_text_chooser)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Uses setBackground from Jelly Bean on, and the older setBackgroundDrawable before.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(final View view, final Drawable drawable) {
        if (UtilsBase.hasJellyBean()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Loads the URL with Picasso and, when asked, shows the placeholder while loading; an empty
     * URL or a null view does nothing.
     */
    public static void setImage(ImageView imageView, String url, boolean usePlaceHolder) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        RequestCreator requestCreator = Picasso.get().load(url);
        if (usePlaceHolder) {
            requestCreator = requestCreator.placeholder(R.drawable.placeholder);
        }
        requestCreator.into(imageView);
    }

    /**
     * Same load, cropped to a circle by CircleTransform.
     */
    public static void setImageRounded(ImageView imageView, String url, boolean usePlaceHolder) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator requestCreator = Picasso.get().load(url);

        if (usePlaceHolder) {
            requestCreator = requestCreator.placeholder(R.drawable.placeholder);
        }
        requestCreator.transform(new CircleTransform()).into(imageView);
    }

    /**
     * A signed-in user gets the logout icon. Otherwise the login icon is set only when
     * includeLogin is true, and the image is left unchanged when it is false.
     */
    public static void setLoginButton(Context context, ImageView imageView, boolean includeLogin) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (CommonsBase.sUser != null) {
            imageView.setImageResource(R.drawable.comment_logout);
        } else if (includeLogin) {
            imageView.setImageResource(R.drawable.comment_login_oval);
        }
    }

    /**
     * Stores a media description with the id as title and the text as subtitle; an empty id keeps
     * the previous description.
     */
    public static void setMediaDescription(String id, String textArticle, String imageUrl) {
        if (!TextUtils.isEmpty(id)) {
            try {
                MediaDescriptionCompat.Builder mediaDescription = new MediaDescriptionCompat.Builder();
                mediaDescription.setTitle(id);
                mediaDescription.setSubtitle(textArticle);
                mediaDescription.setMediaUri(Uri.parse(imageUrl));
                CommonsBase.mediaDescriptionCompat = mediaDescription.build();
            } catch (Exception exception) {
                UtilsBase.handleException(exception);
            }
        }
    }

    /**
     * Stored mode 1, the default, follows the system on Android Q and later and the battery saver
     * before it; 2 forces night; any other value forces day. Builds without night mode always use
     * day.
     */
    public static void setNightMode(Context context) {
        if (CommonsBase.HAS_NIGHT_MODE) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            int nightMode = sharedPreferences.getInt("com.lefigaro.madamefigaro.settings.night_mode", 1);
            switch (nightMode) {
                case 1:
                    if (UtilsBase.hasQ()) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                    }
                    break;
                case 2:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Sets the sticky flag that wasPremiumInAnyMoment reads; this method only ever sets it to
     * true.
     */
    public static void setPremiumAtAnyMoment(Context context) {
        if (context == null) {
            return;
        }
        if (UtilsBase.isPremiumWithoutIpCheck()) {
            context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("com.lefigaro.madamefigaro.settings.was_premium_at_any_moment", true)
                    .apply();
        }
    }

    /**
     * Adds one to the stored counter, which starts from 0.
     */
    public static void setRateMeMinimumRequirement(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        int rateMeRequireNumber = sharedPreferences.getInt("com.lefigaro.madamefigaro.data.rate_me_minimum_requirement_number", 0) + 1;
        sharedPreferences.edit().putInt("com.lefigaro.madamefigaro.data.rate_me_minimum_requirement_number", rateMeRequireNumber).apply();
    }

    /**
     * Creates or updates the high-importance broadcast channel. Sound is attached only when the
     * channel is set up between 06:00 and 21:59 local time and the sound setting is on, so the
     * time of the call decides whether the channel has sound. Vibration follows its own setting.
     */
    public static void setupBroadcastNotificationsChannels(Context context) {
        if (hasOreo()) {
            boolean sound = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 &&
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 &&
                    context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true);
            boolean vibrate = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence broadcastChannelName = context.getString(R.string.notification_channel_broadcast_name);

            NotificationChannel broadcastNotificationChannel = new NotificationChannel("broadcast_channel_notifications", broadcastChannelName, NotificationManager.IMPORTANCE_HIGH);
            broadcastNotificationChannel.setDescription("");
            broadcastNotificationChannel.enableLights(true);
            broadcastNotificationChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (sound) {
                final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                Uri soundUri = Uri.parse("android.resource://com.lefigaro.madamefigaro/" + R.raw.har);
                broadcastNotificationChannel.setSound(soundUri, attributes);
            } else {
                broadcastNotificationChannel.setSound(null, null);
            }
            broadcastNotificationChannel.enableVibration(vibrate);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(broadcastNotificationChannel);
        }
    }

    /**
     * Builds a client with 10 s connect and 15 s read timeouts. The dispatcher runs on a
     * single-thread executor, so asynchronous calls made through this client run one at a time.
     * The logging interceptor is added after the optional reordering one, so it sees the rewritten
     * request and its added headers.
     */
    public static OkHttpClient setupClient(boolean reorderQueryParameters, String userPassword) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        if (CommonsBase.DEBUG) {
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Keep credentials out of the logs
            logging.redactHeader("Authorization");
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Dispatcher dispatcher = new Dispatcher(executor);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher);
        // When enabled, every request's query is rebuilt in sorted order, by name and then by
        // value, and a name with several values is sent with a [] suffix: b=2&a=3&a=1 becomes
        // a[]=1&a[]=3&b=2.
        if (reorderQueryParameters) {
            Interceptor reorderQueryInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request requestOriginal = chain.request();

                    // Sort parameters alphabetically
                    Set<String> queryNames = requestOriginal.url().queryParameterNames();
                    TreeSet<String> queryNamesSorted = new TreeSet<>();
                    queryNamesSorted.addAll(queryNames);
                    // LinkedTreeMap iterates in insertion order, which here is the sorted order
                    // taken from the TreeSet.
                    Map<String, List<String>> parameters = new LinkedTreeMap<>();
                    for (String queryName : queryNamesSorted) {
                        List<String> queryValues = new ArrayList<>();
                        queryValues.addAll(requestOriginal.url().queryParameterValues(queryName));
                        Collections.sort(queryValues);
                        parameters.put(queryName, queryValues);
                    }

                    // Override parameters with correct order
                    HttpUrl.Builder urlBuilder = requestOriginal.url().newBuilder();
                    // Every original name is removed before any is added again, so a name that
                    // gains the [] suffix leaves no plain copy behind.
                    for (String queryName : parameters.keySet()) {
                        urlBuilder = urlBuilder.removeAllQueryParameters(queryName);
                    }
                    for (String queryName : parameters.keySet()) {
                        String queryNameFinal = queryName;
                        // A single value keeps the plain name; only repeated names get the suffix.
                        if (parameters.get(queryName).size() > 1) {
                            queryNameFinal += "[]";
                        }
                        for (String value : parameters.get(queryName)) {
                            urlBuilder.addQueryParameter(queryNameFinal, value);
                        }
                    }

                    Request requestFinal = requestOriginal.newBuilder()
                            .url(urlBuilder.build())
                            .build();

                    // Headers are added only when a user agent is known. With a user password, the
                    // user agent, app name, app version, a JSON Accept header and Basic
                    // authorization are added. Without a password, only User-Agent is set,
                    // replacing any existing value. Other exceptions are dropped, and the
                    // reordered request is then sent without these headers.
                    if (!TextUtils.isEmpty(CommonsBase.sUserAgent)) {
                        String userInfo = "";
                        if (!TextUtils.isEmpty(userPassword)) {
                            // NO_WRAP keeps the encoded value on one line, since a header value
                            // cannot contain line breaks.
                            userInfo = "Basic " + Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
                        }
                        try {
                            if (!TextUtils.isEmpty(userInfo)) {
                                return chain.proceed(requestFinal.newBuilder()
                                        .addHeader("User-Agent", CommonsBase.sUserAgent)
                                        .addHeader("X-Fenbelix-App-Name", CommonsBase.sUserAgentAppName)
                                        .addHeader("X-Fenbelix-App-Version", CommonsBase.sUserAgentAppVersion)
                                        .addHeader("Accept", "application/json")
                                        .addHeader("Authorization", userInfo)
                                        .build());
                            } else {
                                return chain.proceed(requestFinal.newBuilder()
                                        .header("User-Agent", CommonsBase.sUserAgent)
                                        .build());
                            }
                        } catch (IOException e) {
                            throw e;
                        } catch (Exception e) {
                        }
                    }
                    return chain.proceed(requestFinal);
                }
            };

            clientBuilder.interceptors().add(reorderQueryInterceptor);
        }
        clientBuilder.interceptors().add(logging);
        return clientBuilder.build();
    }

    /**
     * Horoscope channel, built like the broadcast one: sound only when it is created between 06:00
     * and 21:59 with the sound setting on, and vibration from its own setting.
     */
    public static void setupHoroscopeNotificationsChannels(Context context) {
        if (hasOreo()) {
            boolean sound = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 &&
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 &&
                    context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true);
            boolean vibrate = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence horoscopeChannelName = context.getString(R.string.notification_channel_horoscope_name);

            NotificationChannel broadcastNotificationChannel = new NotificationChannel("horoscope_channel_notifications", horoscopeChannelName, NotificationManager.IMPORTANCE_HIGH);
            broadcastNotificationChannel.setDescription("");
            broadcastNotificationChannel.enableLights(true);
            broadcastNotificationChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (sound) {
                final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                Uri soundUri = Uri.parse("android.resource://com.lefigaro.madamefigaro/" + R.raw.har);
                broadcastNotificationChannel.setSound(soundUri, attributes);
            } else {
                broadcastNotificationChannel.setSound(null, null);
            }
            broadcastNotificationChannel.enableVibration(vibrate);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(broadcastNotificationChannel);
        }
    }

    /**
     * Match channel, with the same sound, vibration and light rules as the other high-importance
     * channels.
     */
    public static void setupMatchNotificationsChannels(Context context) {
        if (hasOreo()) {
            boolean sound = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 &&
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 &&
                    context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true);
            boolean vibrate = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence matchChannelName = context.getString(R.string.notification_channel_match_name);

            NotificationChannel matchNotificationChannel = new NotificationChannel("match_channel_notifications", matchChannelName, NotificationManager.IMPORTANCE_HIGH);
            matchNotificationChannel.setDescription("");
            matchNotificationChannel.enableLights(true);
            matchNotificationChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (sound) {
                final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                Uri soundUri = Uri.parse("android.resource://com.lefigaro.madamefigaro/" + R.raw.har);
                matchNotificationChannel.setSound(soundUri, attributes);
            } else {
                matchNotificationChannel.setSound(null, null);
            }
            matchNotificationChannel.enableVibration(vibrate);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(matchNotificationChannel);
        }
    }

    /**
     * Creates the main news channel, with high importance and the same sound rule, and a quieter
     * info channel with default importance and no lights, sound or vibration;
     * makeSimpleNotification posts to the info channel.
     */
    public static void setupNotificationsChannels(Context context) {
        if (hasOreo()) {
            boolean sound = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 &&
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 &&
                    context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true);
            boolean vibrate = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            CharSequence name = context.getString(R.string.notification_channel_name);
            String description = context.getString(R.string.notification_channel_description);

            NotificationChannel defaultChannel = new NotificationChannel("news_channel_notifications", name, NotificationManager.IMPORTANCE_HIGH);
            defaultChannel.setDescription(description);
            defaultChannel.enableLights(true);
            defaultChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            if (sound) {
                final AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                Uri soundUri = Uri.parse("android.resource://com.lefigaro.madamefigaro/" + R.raw.har);
                defaultChannel.setSound(soundUri, attributes);
            } else {
                defaultChannel.setSound(null, null);
            }
            defaultChannel.enableVibration(vibrate);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(defaultChannel);

            CharSequence infoName = context.getString(R.string.notification_channel_info_name);
            String infoDescription = context.getString(R.string.notification_channel_info_description);

            NotificationChannel infoChannel = new NotificationChannel("info_channel_notifications", infoName, NotificationManager.IMPORTANCE_DEFAULT);
            infoChannel.setDescription(infoDescription);
            infoChannel.enableLights(false);
            infoChannel.setLightColor(getColor(context.getResources(), R.color.notification_color));
            infoChannel.setSound(null, null);
            infoChannel.enableVibration(false);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(infoChannel);
        }
    }

    /**
     * True when forced consent is on, the user is not premium, a consent object exists, and not
     * every consentable is allowed. If asking the consent object throws, the second condition
     * stays true and the exception is recorded.
     */
    public static boolean shouldShowForcedConsent() {
        boolean isCmpOn = UtilsBase.isForcedConsentOn() && !UtilsBase.isPremium() && CommonsBase.sAppConsent != null;
        boolean isAllConsentAllowed = true;
        try {
            isAllConsentAllowed = !CommonsBase.sAppConsent.isAllConsentablesAllowed();
        } catch (Exception exception) {
            UtilsBase.handleException(exception);
        }
        return isCmpOn && isAllConsentAllowed;
    }

    /**
     * Returns the platform's permission-rationale hint; with no activity it answers true.
     */
    public static boolean shouldShowNotificationPopUp(FragmentActivity activity) {
        if (activity != null) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
        }
        return true;
    }

    /**
     * Counts calls and answers true on the 3rd, 13th, 23rd and so on, but only while system
     * notifications are off. Every call increments the stored count, so calling it twice per start
     * changes when it fires.
     */
    public static boolean shouldShowNotificationPopUpOnStart(FragmentActivity activity) {
        if (activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            int startCount = sharedPreferences.getInt("com.lefigaro.madamefigaro.data.push_pop_up_launch_number", 0) + 1;
            sharedPreferences.edit().putInt("com.lefigaro.madamefigaro.data.push_pop_up_launch_number", startCount).apply();
            if (startCount % 10 == 3 && !UtilsBase.areSystemNotificationEnabled(activity)) {
                UtilsBase.shouldShowNotificationPopUp(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a snackbar without an action button.
     */
    public static void showNewSnack(Activity activity, View anchorView, int anchorId, int duration, String message, boolean extended) {
        showNewSnack(activity, anchorView, anchorId, duration, message, null, null, extended);
    }

    /**
     * Shows a floating snackbar with HTML-formatted text in the custom colours. With an anchor id
     * other than -1, and layout params of a CoordinatorLayout, it is pinned to the top of that
     * view. An action allows five lines of text, and extended raises this to seven because it is
     * applied last. The start drawable on the text is cleared.
     */
    public static void showNewSnack(Activity activity, View anchorView, int anchorId, int duration, String message,
                                    String actionMessage, View.OnClickListener actionClickListener, boolean extended) {
        if (activity == null || anchorView == null) {
            return;
        }

        Spanned formatted = Html.fromHtml(message);
        Snackbar snackbar = SnackBar.custom(anchorView, formatted, duration, 0,
                getColor(activity.getResources(), R.color.snackbar_custom_background),
                getColor(activity.getResources(), R.color.snackbar_custom_text), false);
        if (anchorId != -1 && snackbar.getView() != null &&
                snackbar.getView().getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
            params.setAnchorId(anchorId);
            params.anchorGravity = Gravity.TOP;
            params.gravity = Gravity.TOP;
            snackbar.getView().setLayoutParams(params);
        }

        FontUtilsBase.applyFont(snackbar.getView().findViewById(R.id.snackbar_text), ResourcesCompat.getFont(activity, CommonsBase.SNACKBAR_FONT));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(getColor(activity.getResources(), R.color.snackbar_custom_text));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_action)).setTextColor(getColor(activity.getResources(), R.color.snackbar_action_color));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        if (!TextUtils.isEmpty(actionMessage) && actionClickListener != null) {
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
            snackbar.setAction(actionMessage, actionClickListener);
        }
        if (extended) {
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(7);
        }
        snackbar.show();
    }

    /**
     * Records the display stat, then makes the background visible; handlePushPopUp wires its
     * buttons.
     */
    public static void showPushPopUp(View view) {
        StatsManager.handleStat(view.getContext(), 23001, null);
        view.findViewById(R.id.push_info_pop_up_background).setVisibility(View.VISIBLE);
    }

    /**
     * Maps a toast code to a message; codes 2 and 4 share the login message. Code 1 shows only on
     * odd calls, the first, third and so on. An unknown code throws even when the context is null.
     */
    public static void showToast(Context context, int toastManager) {
        int message;
        switch (toastManager) {
            case 1:
                CommonsBase.sNetworkToastCounter++;
                if (CommonsBase.sNetworkToastCounter % 2 == 1) {
                    message = R.string.network_no_connection;
                } else {
                    return;
                }
                break;
            case 2:
            case 4:
                message = R.string.login_login;
                break;
            case 3:
                message = R.string.login_logout;
                break;
            case 5:
                message = R.string.action_copy_info;
                break;
            case 6:
                message = R.string.settings_notifications_copy_info;
                break;
            case 7:
                message = R.string.action_test_pushes;
                break;
            default:
                throw new UnsupportedOperationException("Unknown toast: " + toastManager);
        }
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the in-app setting on if the system allows it, then broadcasts PUSH_ENABLED locally; a
     * null context does nothing.
     */
    public static void systemNotificationsEnabled(Context context) {
        if (context != null) {
            UtilsBase.possiblyEnableAppNotifications(context);
            UtilsBase.sendBroadcast(context, "fenbelix.action.PUSH_ENABLED");
        }
    }

    /**
     * Drops the query and keeps scheme, authority, path and fragment: a URL with path /a, query
     * x=1 and fragment f comes back with path /a and fragment f. A URL that cannot be parsed, or
     * one giving an empty result, is returned unchanged.
     */
    public static String trimUrlFromParams(String rawUrl) {
        String result = rawUrl;
        if (!TextUtils.isEmpty(result)) {
            try {
                URI uri = new URI(rawUrl);
                String newUrl = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
                if (!TextUtils.isEmpty(newUrl)) {
                    result = newUrl;
                }
            } catch (Exception e) {
                // Nothing to do
            }
        }
        return result;
    }

    /**
     * Unregisters the observer returned by defineOrientationAndSetListener; null does nothing.
     */
    public static void unRegisterListener(Activity activity, SettingsContentObserver settingsContentObserver) {
        if (settingsContentObserver != null) {
            activity.getContentResolver().unregisterContentObserver(settingsContentObserver);
        }
    }

    /**
     * Reads the sticky flag written by setPremiumAtAnyMoment; it is false for a null context or
     * when the flag was never set.
     */
    public static boolean wasPremiumInAnyMoment(Context context) {
        if (context != null) {
            return context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                    .getBoolean("com.lefigaro.madamefigaro.settings.was_premium_at_any_moment", false);
        }
        return false;
    }
}
