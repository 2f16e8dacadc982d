/*
 * Called in order: onLoadStarted once, onProgress with percentages, then onLoadFinished once.
 */
package sytevia.projectm.e;

/**
 * Interface shared by classes that get notified of the progress of the MedicineLoadTask.
 */
public interface LoadListener {
    void onLoadStarted();
    void onProgress(int percent);
    void onLoadFinished();
}
