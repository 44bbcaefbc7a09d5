package generalUtils.task;

/**
 * The toolkit's base for background tasks; it runs as android.os.AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
