package task;

/** Told how far a Request has got, in percent. */
public interface ProgressListener {
    void onProgress(int progress);
}
