package com.dorsalia.trimvideotext.imageoutput.mediachooser;

import android.os.AsyncTask;

/**
 * Base of the image list's background loaders: doInBackground on a pool thread, onPostExecute on
 * the main thread, started with executeOnExecutor(THREAD_POOL_EXECUTOR, ...).
 */
public abstract class ImageOutputMediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
