// Stand-in for the vendor ad library's listener of an ad's close button (`app.ads2.DismissClickListener`);
// ads are not rebuilt, so no ad shows one.
package dismiss;

public interface DismissListener {
    void onDismiss();
}
