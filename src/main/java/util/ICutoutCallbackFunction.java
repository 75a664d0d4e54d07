package util;

/** What the cut-out screen hands its results on to; without one a save leads nowhere. */
public interface ICutoutCallbackFunction {
}
