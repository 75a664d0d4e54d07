package requests;

/** What a layer is asked for; layers name it only as a type bound. */
public interface Request {
}
