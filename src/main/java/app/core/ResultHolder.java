/*
 * Groups a ResultData with an int index and a long time in final fields.
 */
package app.core;

public final class ResultHolder {
    public final ResultData result;

    public final int index;

    public final long time;

    public ResultHolder(ResultData result, int index, long time) {
        this.result = result;
        this.index = index;
        this.time = time;
    }
}
