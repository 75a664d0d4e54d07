package task;

/** The parameters of a Request; named only as a type argument. */
public interface RequestParam {
}
