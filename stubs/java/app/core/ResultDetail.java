// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the detail of a ResultEvent: a code.
package app.core;

public final class ResultDetail {
    public final int code;

    public ResultDetail(int code) {
        this.code = code;
    }
}
