package model;

import java.util.ArrayList;
import java.util.List;

/** A titled group of cut-out shapes; startIndex is its first shape's place in the whole list. */
public class CutoutGroup {
    public int titleResId;
    public int startIndex;
    public List<CutoutShape> shapeItems = new ArrayList<>();
}
