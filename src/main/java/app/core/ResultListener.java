package app.core;

/**
 * Delivers a fixed result event with code 1003 to the target it is given.
 */
public final class ResultListener implements ResultConsumer {

    public static final ResultListener instance= new ResultListener();

    @Override
    public final void onResult(Object result) {
        // The result must be a ResultTarget; any other type fails this cast.
        ResultTarget target= (ResultTarget) result;
        ResultDetail detail= new ResultDetail(1);
        target.deliver(new ResultEvent(2, detail, 1003));
    }
}
