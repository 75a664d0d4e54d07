// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a result as ResultListener delivers it: its kind, detail and code.
package app.core;

public final class ResultEvent {
    public final int kind;
    public final ResultDetail detail;
    public final int code;

    public ResultEvent(int kind, ResultDetail detail, int code) {
        this.kind = kind;
        this.detail = detail;
        this.code = code;
    }
}
