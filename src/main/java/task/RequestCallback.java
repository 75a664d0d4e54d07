package task;

/** Told the result of a Request, or that it failed. */
public interface RequestCallback<T> {
    void onResult(T result);

    void onFailure();
}
