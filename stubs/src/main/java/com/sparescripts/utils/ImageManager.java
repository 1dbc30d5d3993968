/* Stand-in for com.sparescripts.utils.ImageManager, an outside utility library that no registry serves:
   loads images (PNG/JPEG/... and SVG) from the class path of the class set by the program, from
   the storage path or from files, scaled and optionally tinted, keeps named ones by key, and loads
   in the background for a listener. A missing file gives null, which the callers check. */
package com.sparescripts.utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.sparescripts.swing.listeners.ImageLoadListener;
import com.sparescripts.utils.containers.ImageRequest;

public class ImageManager {

    private Class<?> resourceClass = ImageManager.class;
    private String storagePath = null;
    private final Map<String, BufferedImage> images = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor loader = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "image-loader");
                t.setDaemon(true);
                return t;
            });
    private final AtomicLong order = new AtomicLong();

    private static class ImageManagerInstance {
        private static final ImageManager INSTANCE = new ImageManager();
    }

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return ImageManagerInstance.INSTANCE;
    }

    /** Resources named without a path are looked up on this class's class path. */
    public void setClassToLoadResources(Class<?> resourceClass) {
        this.resourceClass = resourceClass;
    }

    /** Folder searched for resources that are not on the class path. */
    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    /** An image stored earlier under the key, or null. */
    public BufferedImage getImageByKey(String key) {
        return key == null ? null : images.get(key);
    }

    /**
     * Loads a resource (class path first, then the storage path) at width x height times scale,
     * tinted when a colour is given, stores it under the key when one is given and returns it;
     * null when the resource is missing or unreadable. The listener, if any, is told either way.
     */
    public BufferedImage requestResourceImageSync(String name, int width, int height, int priority, Color tint,
            int scale, String key, ImageLoadListener listener) {
        URL url = resourceClass.getClassLoader().getResource(name);
        if (url == null && storagePath != null) {
            File file = new File(storagePath, name);
            url = file.isFile() ? toURL(file) : null;
        }
        int factor = Math.max(1, scale);
        BufferedImage image = load(url, name, width * factor, height * factor, tint);
        if (image != null && key != null)
            images.put(key, image);
        notify(listener, image);
        return image;
    }

    /** Loads the request's file now and returns it, or null when it is missing or unreadable. */
    public BufferedImage requestSync(ImageRequest request) {
        if (request == null || request.getPath() == null)
            return null;
        File file = new File(request.getPath());
        return load(file.isFile() ? toURL(file) : null, file.getName(), request.getWidth(), request.getHeight(), request.getTint());
    }

    /** Loads the file at its own size in the calling thread and hands the result to the listener. */
    public void requestImageSync(String path, int priority, ImageLoadListener listener) {
        BufferedImage image = requestSync(new ImageRequest(path, 0, 0, priority, null, listener));
        notify(listener, image);
    }

    /**
     * Loads the file in the background (higher priority first) and hands the result to the
     * listener on the Swing thread; it is also stored under the key when one is given.
     */
    public void requestImage(String path, String key, int width, int height, int priority, Color tint,
            ImageLoadListener listener) {
        ImageRequest request = new ImageRequest(path, width, height, priority, tint, listener);
        loader.execute(new Job(request, key, order.getAndIncrement()));
    }

    private class Job implements Runnable, Comparable<Job> {
        private final ImageRequest request;
        private final String key;
        private final long sequence;

        Job(ImageRequest request, String key, long sequence) {
            this.request = request;
            this.key = key;
            this.sequence = sequence;
        }

        @Override
        public void run() {
            BufferedImage image = requestSync(request);
            if (image != null && key != null)
                images.put(key, image);
            SwingUtilities.invokeLater(() -> ImageManager.notify(request.getListener(), image));
        }

        @Override
        public int compareTo(Job other) {
            if (request.getPriority() != other.request.getPriority())
                return Integer.compare(other.request.getPriority(), request.getPriority());
            return Long.compare(sequence, other.sequence);
        }
    }

    private static void notify(ImageLoadListener listener, BufferedImage image) {
        if (listener == null)
            return;
        if (image != null)
            listener.onImageLoadCompleted(image);
        else
            listener.onImageLoadFailed();
    }

    private static URL toURL(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** Reads a raster image or renders an SVG; sizes of 0 or less keep the image's own size. */
    private static BufferedImage load(URL url, String name, int width, int height, Color tint) {
        if (url == null)
            return null;
        BufferedImage image;
        try {
            if (name.toLowerCase().endsWith(".svg")) {
                FlatSVGIcon icon = new FlatSVGIcon(url);
                if (width > 0 && height > 0)
                    icon = icon.derive(width, height);
                image = ImageGenerator.extractImage(icon);
            } else {
                image = ImageIO.read(url);
                if (image != null && width > 0 && height > 0
                        && (image.getWidth() != width || image.getHeight() != height))
                    image = ImageGenerator.lanczosResize(image, width, height);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (image != null && tint != null)
            tint(image, tint);
        return image;
    }

    private static void tint(BufferedImage image, Color tint) {
        int rgb = tint.getRGB() & 0x00FFFFFF;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int alpha = image.getRGB(x, y) & 0xFF000000;
                if (alpha != 0)
                    image.setRGB(x, y, alpha | rgb);
            }
        }
    }
}
