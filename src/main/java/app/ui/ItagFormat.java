/*
 * Maps a stream's numeric itag to a picture size, codec and quality level through one switch,
 * returning a new ItagFormat on every call. Width, height and codec are set on the StreamFormat
 * fields; only the quality level is kept here.
 */
package app.ui;

/**
 * The format a stream's itag (the numeric format code video pages give each stream) stands for:
 * picture size, codec and the quality level it counts as. Unknown itags have no size, no codec
 * and the UNKNOWN level.
 */
public class ItagFormat extends StreamFormat {

    private final Quality.QualityLevel quality;

    private ItagFormat(int itag, int width, int height, String codec, Quality.QualityLevel quality) {
        this.width = width;
        this.height = height;
        this.codec = codec;
        this.quality = quality;
    }

    public static ItagFormat forItag(int itag) {
        // Several itags share a size and level and differ only in codec; for example, 18 and 43
        // are both 640 by 360 and SD, one avc1 and the other vp8.
        switch (itag) {
            case 17:
                return new ItagFormat(itag, 176, 144, "mp4v", Quality.QualityLevel.LD);
            case 36:
                return new ItagFormat(itag, 320, 240, "mp4v", Quality.QualityLevel.LD);
            case 5:
                return new ItagFormat(itag, 400, 240, "h263", Quality.QualityLevel.LD);
            case 18:
                return new ItagFormat(itag, 640, 360, "avc1", Quality.QualityLevel.SD);
            case 34:
                return new ItagFormat(itag, 640, 360, "avc1", Quality.QualityLevel.SD);
            case 43:
                return new ItagFormat(itag, 640, 360, "vp8", Quality.QualityLevel.SD);
            case 35:
                return new ItagFormat(itag, 854, 480, "avc1", Quality.QualityLevel.SD);
            case 44:
                return new ItagFormat(itag, 854, 480, "vp8", Quality.QualityLevel.SD);
            case 22:
                return new ItagFormat(itag, 1280, 720, "avc1", Quality.QualityLevel.HD);
            case 45:
                return new ItagFormat(itag, 1280, 720, "vp8", Quality.QualityLevel.HD);
            case 37:
                // The level comes from this switch alone: 1920 by 1080 maps to HD_2K, and 38 at
                // 4096 by 3072 maps to UHD_4K.
                return new ItagFormat(itag, 1920, 1080, "avc1", Quality.QualityLevel.HD_2K);
            case 46:
                return new ItagFormat(itag, 1920, 1080, "vp8", Quality.QualityLevel.HD_2K);
            case 38:
                return new ItagFormat(itag, 4096, 3072, "avc1", Quality.QualityLevel.UHD_4K);
            default:
                // Unlisted itags still get an object rather than null, so callers can read the
                // quality without a null check.
                return new ItagFormat(itag, 0, 0, "", Quality.QualityLevel.UNKNOWN);
        }
    }

    public Quality.QualityLevel getQuality() {
        return quality;
    }
}
