// Stand-in for the native media engine, which can't be had here. It keeps the last frame of each
// source instead of encoding it.
package vulture.module.call.nativemedia;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeDataSourceManager {

    private static final Map<String, byte[]> sLastFrames = new ConcurrentHashMap<>();

    public static void putVideoData(String sourceId, byte[] data, int length, int width, int height,
            int rotation, boolean isFrontCamera) {
        // Copied, since the camera reuses the buffer.
        sLastFrames.put(sourceId, Arrays.copyOf(data, length));
    }

    public static byte[] lastFrame(String sourceId) {
        return sLastFrames.get(sourceId);
    }
}
