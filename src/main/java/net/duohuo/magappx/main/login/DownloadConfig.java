package net.duohuo.magappx.main.login;

/**
 * The remote config answer: the material zip's URL and its validity window in seconds; the zip and
 * folder paths are set locally.
 */
public class DownloadConfig {
    private String androidMaterial;
    private long startTime;
    private long endTime;
    private String zipPath;
    private String unZipPath;

    public String getAndroidMaterial() {
        return androidMaterial;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }
}
