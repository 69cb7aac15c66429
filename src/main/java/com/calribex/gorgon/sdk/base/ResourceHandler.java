/*
 * Caches ad images as JPEG files in an app-private directory and passes each decoded image to
 * AdProcessor.renderAd. processResource is the entry point. If checkForResource finds a readable,
 * unexpired file, the image is loaded and rendered on the caller's thread; otherwise an AsyncTask
 * downloads it off the main thread, then stores and renders it. storeResource records the store
 * time, in epoch milliseconds, in the JPEG's EXIF date-time tag, and isResourceOutdated reads that
 * value back to judge expiry. Every path comes from buildStorageFileName, and each store ends with
 * a size check that randomly deletes cached files once the directory exceeds maxSizeMB.
 */
package com.calribex.gorgon.sdk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;

import com.calribex.gorgon.sdk.ad.AAd;
import com.calribex.gorgon.sdk.exc.GorgonInitializationException;
import com.calribex.gorgon.sdk.util.LogUtils;
import com.calribex.gorgon.sdk.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Random;

public class ResourceHandler {

    /**
     * Held for the handler's lifetime and used only in the constructor to resolve the storage
     * directory.
     */
    protected Context appContext;
    protected File storageDirectory;
    /**
     * Maximum age of a cached file in seconds; null means a file never counts as outdated.
     */
    protected Integer expirationTimeS;
    /**
     * Cache size limit in megabytes; null disables trimming entirely.
     */
    protected Integer maxSizeMB;

    /* ******************************************************************************************
     * ENCOMPASSES / DEPENDENCIES
     ****************************************************************************************** */

    // *** DEPENDENCIES *************************************************************************

    public ResourceHandler(Context appContext, Integer expirationTimeS, Integer maxSizeMB) throws Exception {
        this.appContext = appContext;
        this.expirationTimeS = expirationTimeS;
        this.maxSizeMB = maxSizeMB;
        // getDir resolves a private directory inside the app's data area, so cached files are not
        // visible to other apps.
        storageDirectory = appContext.getDir("GORGONSDK_STORAGE", Context.MODE_PRIVATE);
        // setUp reads storageDirectory, so it must run after the assignment above.
        setUp();
    }

    /**
     * A missing directory is created, and failure to create it aborts construction with
     * GorgonInitializationException; an existing directory is trimmed instead, since it may hold
     * files from earlier runs.
     */
    protected void setUp() {
        // Creating resource handler internal storage
        if (!storageDirectory.exists()) {
            if (!storageDirectory.mkdir()) {
                throw new GorgonInitializationException("Unable to create internal storage directory");
            }

        // Checking storage size
        } else {
            checkStorageSize();
        }
    }

    /**
     * Sums the byte lengths of the directory entries and converts the total to whole megabytes.
     * For example, 3,145,728 bytes gives 3 MB, which triggers trimming when maxSizeMB is 2.
     */
    protected void checkStorageSize() {

        // Getting storage size
        long totalSizeBytes = 0;
        File[] fileArray = storageDirectory.listFiles();
        for (int count = 0; count < fileArray.length; count++) {
            totalSizeBytes += fileArray[count].length();
        }
        // 1048576 is 1024 * 1024, and the integer division truncates, so 1,500,000 bytes counts as
        // 1 MB.
        int totalSizeMB = (int) totalSizeBytes / 1048576;

        // Size is too big, deleting resources
        if (maxSizeMB != null && totalSizeMB > maxSizeMB) {

            // Randomly deleting about half of the files
            String[] fileNameArray = storageDirectory.list();
            // Each file is deleted independently when nextInt is even, so roughly half are
            // removed. One pass does not guarantee the total falls below the limit; the next store
            // checks the size again.
            for (int count = 0; count < fileNameArray.length; count++) {
                if (new Random().nextInt() % 2 == 0) {
                    new File(storageDirectory, fileNameArray[count]).delete();
                }
            }
        }
    }

    /* ******************************************************************************************
     * PROCESSING RESOURCES
     ****************************************************************************************** */

    public void processResource(final AAd ad) {

        // No ad, doing nothing
        if (ad == null) {
            LogUtils.log(getClass(), "Unable prepare resource due to null ad}");

        // Ad found, processing ad
        } else {
            LogUtils.log(getClass(), "Processing resource for " + ad.toString());

            // The resource is already in storage
            if (checkForResource(ad)) {
                LogUtils.log(getClass(), "Resource available from storage for " + ad.toString());
                // On a cache hit the file is decoded twice, once to validate it in
                // checkForResource and once here.
                renderResource(ad, loadResource(ad));

            // Downloading resource
            } else {
                // doInBackground runs on a worker thread, keeping the network request off the main
                // thread; onPostExecute runs on the main thread, where rendering happens.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return downloadResource(ad);
                    }
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // Storing first lets a later call for the same ad id take the cached path.
                        // A null bitmap from a failed download only produces log lines in both
                        // calls.
                        storeResource(ad, bitmap);
                        renderResource(ad, bitmap);
                    }
                }.execute();
            }
        }
    }

    /* ******************************************************************************************
     * RENDERING AN AD ON THE VIEW
     ****************************************************************************************** */

    protected void renderResource(AAd ad, Bitmap bitmap) {

        // No ad, doing nothing
        if (ad == null) {
            LogUtils.log(getClass(), "Unable prepare resource due to null ad}");

        // No bitmap, doing nothing
        } else if (bitmap == null) {
            LogUtils.log(getClass(), "Unable prepare resource due to null bitmap}");

        // No resource or cached resource, just rendering the ad
        } else {
            // Reached only when both ad and bitmap are non-null.
            AdProcessor.renderAd(ad, bitmap);
        }
    }

    /* ******************************************************************************************
     * DOWNLOADING RESOURCES
     ****************************************************************************************** */

    protected Bitmap downloadResource(AAd ad) {
        // Stays null on every failure path, and the caller passes that null through to
        // storeResource and renderResource.
        Bitmap bitmap = null;

        // No ad
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to download resource due to null ad");

        // No resource URL
        } else if (StringUtils.isNullOrEmpty(ad.getResourceUrl())) {
            LogUtils.log(getClass(), "Unable to load resource due to null/empty resource URL on "
                    + ad.toString());

        // Downloading resource
        } else {
            LogUtils.log(getClass(), "Downloading resource for " + ad.toString());

            // Getting resource, decoding bitmap
            try {
                // Any exception here, such as a malformed URL or an I/O failure, is caught below
                // and turned into a null result.
                InputStream inputStream = new URL(ad.getResourceUrl()).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                // Null bitmap
                if (bitmap == null) {
                    LogUtils.log(getClass(), "Downloaded null resource for " + ad.toString());
                }

            // Unable to retrieve resource
            } catch (Exception ex) {
                LogUtils.log(getClass(), "Unable to download resource {ad='" + ad.toString()
                        + "', ex=" + ex + "}");
            }
        }
        return bitmap;
    }

    /* ******************************************************************************************
     * STORING OR LOADING RESOURCES
     ****************************************************************************************** */

    public boolean checkForResource(AAd ad) {
        String storageFileName;
        File storageFile;
        Bitmap bitmap;

        // No ad
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to check for resource due to null ad");
            return false;
        }

        // Null/empty storage file name
        storageFileName = buildStorageFileName(ad);
        // Only a null ad yields a null name, and that case has already returned above.
        if (StringUtils.isNullOrEmpty(storageFileName)) {
            return false;
        }

        // Non existant file
        storageFile = new File(storageFileName);
        if (!storageFile.exists()) {
            return false;
        }

        // Unable to decode resource
        bitmap = BitmapFactory.decodeFile(storageFileName);
        // The image is decoded fully just to prove the file is readable. A corrupt file therefore
        // counts as absent, so it is downloaded again and overwritten by storeResource; a readable
        // file then still has to pass the expiry check.
        if (bitmap == null) {
            return false;
        }

        // Outdated resource
        return !isResourceOutdated(ad);
    }

    /**
     * Returns true only when the stored timestamp parses and its age exceeds expirationTimeS.
     * Every failure, including a missing or unparsable tag, returns false, so such a file is
     * treated as fresh.
     */
    public boolean isResourceOutdated(AAd ad) {
        String storageFileName;
        File storageFile;
            
        // No ad
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to check if resource is outdated due to null ad");
            return false;
        }

        // Null/empty storage file name
        storageFileName = buildStorageFileName(ad);
        if (StringUtils.isNullOrEmpty(storageFileName)) {
            return false;
        }

        // Non existant file
        storageFile = new File(storageFileName);
        if (!storageFile.exists()) {
            return false;
        }

        // Computing expiration state
        try {
            ExifInterface exif = new ExifInterface(storageFile.getCanonicalPath());
            // The tag holds the epoch-millisecond string written by storeResource, not an EXIF
            // date. A null or non-numeric value makes Long.valueOf throw, and the catch below
            // handles it.
            long modTimeMs = Long.valueOf(exif.getAttribute(ExifInterface.TAG_DATETIME));
            long timeElapsedS = (new Date().getTime() - modTimeMs) / 1000;
            // With expirationTimeS at 3600, a file stored 1,000,000 ms ago has timeElapsedS 1000
            // and is not outdated.
            if (expirationTimeS == null || timeElapsedS <= expirationTimeS) {
                return false;
            }

        // Failure
        } catch (Exception ex) {
            LogUtils.log(getClass(), "Unable to check if resource is outdated {ad=" + ad + ", ex="
                    + ex + "}");
            return false;
        }

        // Success
        return true;
    }

    public void storeResource(AAd ad, Bitmap bitmap) {
        String storageFileName;
        File storageFile;
        FileOutputStream fileOutputStream;

        // No ad
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to store resource due to null ad");

        // No bitmap
        } else if (bitmap == null) {
            LogUtils.log(getClass(), "Unable to store resource due to null bitmap");

        // Storing resource
        } else {

            // Null/empty storage file name
            storageFileName = buildStorageFileName(ad);
            if (StringUtils.isNullOrEmpty(storageFileName)) {
                return;
            }

            // Existing storage file
            storageFile = new File(storageFileName);
            // An existing file is removed first; if removal fails, the method returns without
            // writing and without the size check.
            if (storageFile.exists() && !storageFile.delete()) {
                LogUtils.log(getClass(), "Unable to delete existing file before storing "
                        + "{storageFileName=" + storageFileName + "}");
                return;
            }

            // Saving file
            try {
                fileOutputStream = new FileOutputStream(storageFile);
                // Quality 100 keeps the most image detail, and JPEG is the format whose EXIF block
                // ExifInterface can rewrite below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // Updating last modification time
                ExifInterface exif = new ExifInterface(storageFile.getPath());
                // Written after the stream is closed, because saveAttributes rewrites the finished
                // file on disk.
                exif.setAttribute(ExifInterface.TAG_DATETIME,
                        String.valueOf(new Date().getTime()));
                exif.saveAttributes();

            // Unable to store resource
            } catch (Exception ex) {
                 LogUtils.log(getClass(), "Unable to store resource {ad=" + ad + ", ex=" + ex + "}");

            // Checking storage size, removing resources if too big
            } finally {
                // In finally so trimming runs whether the write succeeded or threw.
                checkStorageSize();
            }
        }
    }

    /**
     * Does no existence or expiry check of its own; processResource calls checkForResource first.
     */
    public Bitmap loadResource(AAd ad) {
        String storageFileName;
        Bitmap bitmap;

        // No ad
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to load resource due to null ad");
            return null;
        }

        // Null/empty storage file name
        storageFileName = buildStorageFileName(ad);
        if (StringUtils.isNullOrEmpty(storageFileName)) {
            LogUtils.log(getClass(), "Unable to build storage file name due to null ad");
            return null;
        }

        // Loading from storage, decoding bitmap
        try {
            // decodeFile yields null rather than throwing when the file is missing or cannot be
            // decoded.
            bitmap = BitmapFactory.decodeFile(storageFileName);

            // Null resource
            if (bitmap == null) {
                LogUtils.log(getClass(), "Loaded null resource {ad=" + ad + ", storageFileName="
                        + storageFileName + "}");
            }

        // Unable to load decode resource
        } catch (Exception ex) {
            LogUtils.log(getClass(), "Unable to load resource {ad=" + ad + ", storageFileName="
                    + storageFileName + ", ex=" + ex + "}");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * The name depends only on the ad id, so ads sharing an id share one file, and each new store
     * replaces it. For example, id 42 maps to the storage directory path followed by "/42.jpg".
     */
    public String buildStorageFileName(AAd ad) {
        String fileName;

        // No ad
        if (ad == null) {
            LogUtils.log(getClass(), "Unable to build storage file name due to null ad");
            fileName = null;

        // Building storage file name
        } else {
            fileName = storageDirectory + "/" + ad.getAdId() + ".jpg";
        }
        return fileName;
    }
}
