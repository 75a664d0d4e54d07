package model;

/** A cut-out shape: its name and its drawable. */
public class CutoutShape {
    public String name;
    public int resId;
}
