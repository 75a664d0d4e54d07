package shape;

/** Shape names as the cut-out screen shows them. */
public final class ShapeNames {
    private ShapeNames() {
    }

    /** "heart_red" -> "Heart red": underscores become spaces, the first letter a capital. */
    public static String toShapeName(String raw) {
        String name = raw.replace('_', ' ').trim();
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
