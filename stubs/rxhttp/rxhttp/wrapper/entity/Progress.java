package rxhttp.wrapper.entity;

/**
 * Stand-in for RxHttp (rxhttp): a download's progress in percent with its byte counts; the last
 * one (progress -1) is the completed download and carries its result.
 */
public class Progress<T> {
    private final int progress;
    private final long currentSize;
    private final long totalSize;
    private final T result;

    public Progress(int progress, long currentSize, long totalSize, T result) {
        this.progress = progress;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.result = result;
    }

    public int getProgress() {
        return progress;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isCompleted() {
        return progress == -1;
    }

    public T getResult() {
        return result;
    }
}
