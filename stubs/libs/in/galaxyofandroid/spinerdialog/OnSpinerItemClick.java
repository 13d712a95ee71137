// Stand-in for in.galaxyofandroid.spinerdialog (no registry serves it): the pick callback.
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
