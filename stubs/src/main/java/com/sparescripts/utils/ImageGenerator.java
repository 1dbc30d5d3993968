/* Stand-in for com.sparescripts.utils.ImageGenerator, an outside utility library that no registry serves:
   image helpers (decode bytes, PNG encode, crop, overlay, icon to image, Lanczos resize). */
package com.sparescripts.utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;

public class ImageGenerator {

    /** Decodes image file bytes; null for no bytes or an unreadable image. */
    public static BufferedImage loadImageFromByteArray(byte[] data) {
        if (data == null)
            return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image encoded as PNG; null for no image. */
    public static byte[] convertBufferedImageToPNGByteArray(BufferedImage image) {
        if (image == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy without the given margins; null when nothing would be left. */
    public static BufferedImage cropImage(BufferedImage image, int top, int left, int bottom, int right) {
        if (image == null)
            return null;
        int w = image.getWidth() - left - right;
        int h = image.getHeight() - top - bottom;
        if (w <= 0 || h <= 0)
            return null;
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, -left, -top, null);
        g.dispose();
        return result;
    }

    /** A new image: the base with the overlay drawn on it at (x, y); null without a base or overlay. */
    public static BufferedImage combineImage(BufferedImage base, BufferedImage overlay, int x, int y) {
        if (base == null || overlay == null)
            return null;
        BufferedImage result = new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(base, 0, 0, null);
        g.drawImage(overlay, x, y, null);
        g.dispose();
        return result;
    }

    /** The icon painted into an image of its size; null for no icon or an empty one. */
    public static BufferedImage extractImage(Icon icon) {
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
            return null;
        BufferedImage result = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return result;
    }

    /** Resamples the image to width x height with a Lanczos (a = 3) filter, one axis at a time. */
    public static BufferedImage lanczosResize(BufferedImage source, int width, int height) {
        if (source == null || width <= 0 || height <= 0)
            return null;
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] src = source.getRGB(0, 0, sw, sh, null, 0, sw);
        // premultiplied channels a, r, g, b as doubles
        double[][] in = new double[4][sw * sh];
        for (int i = 0; i < src.length; i++) {
            double a = (src[i] >>> 24) / 255.0;
            in[0][i] = a;
            in[1][i] = ((src[i] >> 16) & 0xFF) * a;
            in[2][i] = ((src[i] >> 8) & 0xFF) * a;
            in[3][i] = (src[i] & 0xFF) * a;
        }
        double[][] mid = resample(in, sw, sh, width, true);
        double[][] out = resample(mid, width, sh, height, false);
        int[] dst = new int[width * height];
        for (int i = 0; i < dst.length; i++) {
            double a = clamp(out[0][i], 0, 1);
            int r = 0, g = 0, b = 0;
            if (a > 0) {
                r = (int) Math.round(clamp(out[1][i] / a, 0, 255));
                g = (int) Math.round(clamp(out[2][i] / a, 0, 255));
                b = (int) Math.round(clamp(out[3][i] / a, 0, 255));
            }
            dst[i] = ((int) Math.round(a * 255) << 24) | (r << 16) | (g << 8) | b;
        }
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, width, height, dst, 0, width);
        return result;
    }

    /** Resamples the rows (horizontal) or the columns of a w x h channel set to the new length. */
    private static double[][] resample(double[][] in, int w, int h, int newLength, boolean horizontal) {
        int oldLength = horizontal ? w : h;
        int lines = horizontal ? h : w;
        int ow = horizontal ? newLength : w;
        double[][] out = new double[in.length][ow * (horizontal ? h : newLength)];
        double scale = (double) newLength / oldLength;
        double support = 3 * Math.max(1.0, 1.0 / scale);
        double filterScale = Math.min(1.0, scale);
        for (int n = 0; n < newLength; n++) {
            double center = (n + 0.5) / scale - 0.5;
            int from = (int) Math.floor(center - support);
            int to = (int) Math.ceil(center + support);
            double[] weights = new double[to - from + 1];
            double sum = 0;
            for (int k = from; k <= to; k++) {
                double wgt = lanczos((k - center) * filterScale);
                weights[k - from] = wgt;
                sum += wgt;
            }
            for (int line = 0; line < lines; line++) {
                for (int c = 0; c < in.length; c++) {
                    double v = 0;
                    for (int k = from; k <= to; k++) {
                        int kk = Math.min(oldLength - 1, Math.max(0, k));
                        int idx = horizontal ? line * w + kk : kk * w + line;
                        v += in[c][idx] * weights[k - from];
                    }
                    int o = horizontal ? line * ow + n : n * ow + line;
                    out[c][o] = sum == 0 ? 0 : v / sum;
                }
            }
        }
        return out;
    }

    private static double lanczos(double x) {
        if (x == 0)
            return 1;
        if (Math.abs(x) >= 3)
            return 0;
        double px = Math.PI * x;
        return 3 * Math.sin(px) * Math.sin(px / 3) / (px * px);
    }

    private static double clamp(double v, double min, double max) {
        return v < min ? min : (v > max ? max : v);
    }
}
