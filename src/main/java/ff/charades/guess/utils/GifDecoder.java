package ff.charades.guess.utils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Decodes a GIF87a or GIF89a file into an animation. Each key frame is the whole logical screen as
 * it looks once that image is drawn: frame position, transparency, colour tables, interlacing and
 * the previous image's disposal are applied, and each frame becomes its own texture.
 */
public class GifDecoder
{
    private static final int[] PASS_START = {0, 4, 2, 1};
    private static final int[] PASS_STEP = {8, 8, 4, 2};
    private final byte[] data;
    private int pos;

    private GifDecoder(byte[] data)
    {
        this.data = data;
    }

    /**
     * Reads and closes the stream. The frame duration is the GIF's delay (in 1/100 s, 0 read as
     * 0.1 s); when the delays differ, a frame is repeated so that each shows for its own delay.
     * The caller owns the textures.
     */
    public static Animation<TextureRegion> loadGIFAnimation(Animation.PlayMode playMode, InputStream is)
    {
        byte[] bytes;
        try
        {
            bytes = StreamUtils.copyStreamToByteArray(is);
        }
        catch (IOException e)
        {
            throw new GdxRuntimeException("Couldn't read the GIF", e);
        }
        finally
        {
            StreamUtils.closeQuietly(is);
        }
        return new GifDecoder(bytes).decode(playMode);
    }

    private Animation<TextureRegion> decode(Animation.PlayMode playMode)
    {
        String signature = data.length < 6 ? "" : new String(data, 0, 6);
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a"))
        {
            throw new GdxRuntimeException("Not a GIF87a or GIF89a file");
        }
        pos = 6;
        int width = u16(), height = u16(), flags = u8();
        pos += 2; // background colour index and aspect ratio: the canvas starts transparent
        int[] globalTable = (flags & 0x80) != 0 ? readColorTable(flags) : null;
        int[] canvas = new int[width * height];
        Array<TextureRegion> frames = new Array<TextureRegion>();
        IntArray delays = new IntArray();
        int disposal = 0, delay = 0, transparent = -1;
        while (pos < data.length)
        {
            int block = u8();
            if (block == 0x21)
            {
                int label = u8();
                byte[] ext = readSubBlocks();
                // The graphic control extension applies to the next image only.
                if (label == 0xF9 && ext.length >= 4)
                {
                    disposal = (ext[0] >> 2) & 7;
                    delay = (ext[1] & 0xff) | (ext[2] & 0xff) << 8;
                    transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
                }
            }
            else if (block == 0x2C)
            {
                int fx = u16(), fy = u16(), fw = u16(), fh = u16(), imageFlags = u8();
                int[] table = (imageFlags & 0x80) != 0 ? readColorTable(imageFlags) : globalTable;
                if (table == null)
                {
                    throw new GdxRuntimeException("GIF image without a colour table");
                }
                int minCodeSize = u8();
                byte[] indices = decodeLzw(minCodeSize, readSubBlocks(), fw * fh);
                int[] saved = disposal == 3 ? canvas.clone() : null;
                // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every
                // 4th from 2, every 2nd from 1.
                boolean interlaced = (imageFlags & 0x40) != 0;
                int[] lines = new int[fh];
                for (int pass = 0, row = 0; row < fh; pass++)
                {
                    for (int y = interlaced ? PASS_START[pass] : 0; y < fh; y += interlaced ? PASS_STEP[pass] : 1)
                    {
                        lines[row++] = y;
                    }
                }
                for (int row = 0; row < fh; row++)
                {
                    int y = fy + lines[row];
                    for (int x = 0; x < fw && y < height && fx + x < width; x++)
                    {
                        int index = indices[row * fw + x] & 0xff;
                        if (index != transparent && index < table.length)
                        {
                            canvas[y * width + fx + x] = table[index];
                        }
                    }
                }
                frames.add(new TextureRegion(toTexture(canvas, width, height)));
                delays.add(delay <= 0 ? 10 : delay);
                if (disposal == 2)
                {
                    // Restore to background: cleared to transparent, as browsers do.
                    for (int y = fy; y < Math.min(fy + fh, height); y++)
                    {
                        for (int x = fx; x < Math.min(fx + fw, width); x++)
                        {
                            canvas[y * width + x] = 0;
                        }
                    }
                }
                else if (disposal == 3)
                {
                    canvas = saved;
                }
                disposal = 0;
                delay = 0;
                transparent = -1;
            }
            else
            {
                break; // the trailer 0x3B, or bytes that start no block: the rest is ignored
            }
        }
        if (frames.size == 0)
        {
            throw new GdxRuntimeException("GIF without an image");
        }
        int unit = 0;
        for (int i = 0; i < delays.size; i++)
        {
            unit = gcd(unit, delays.get(i));
        }
        // A typed array, so that getKeyFrames() gives a TextureRegion[].
        Array<TextureRegion> keyFrames = new Array<TextureRegion>(TextureRegion.class);
        for (int i = 0; i < frames.size; i++)
        {
            for (int k = 0; k < delays.get(i) / unit; k++)
            {
                keyFrames.add(frames.get(i));
            }
        }
        return new Animation<TextureRegion>(unit / 100f, keyFrames, playMode);
    }

    private static int gcd(int a, int b)
    {
        return b == 0 ? a : gcd(b, a % b);
    }

    private int u8()
    {
        return pos < data.length ? data[pos++] & 0xff : 0;
    }

    private int u16()
    {
        return u8() | u8() << 8;
    }

    /**
     * A table of 2^(n+1) RGB entries, n being the low 3 bits of the flags, as opaque RGBA8888.
     */
    private int[] readColorTable(int flags)
    {
        int[] table = new int[2 << (flags & 7)];
        for (int i = 0; i < table.length; i++)
        {
            table[i] = u8() << 24 | u8() << 16 | u8() << 8 | 0xff;
        }
        return table;
    }

    /**
     * Joins the data sub-blocks up to the zero-length terminator.
     */
    private byte[] readSubBlocks()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n = u8(); n > 0; n = u8())
        {
            n = Math.min(n, data.length - pos);
            out.write(data, pos, n);
            pos += n;
        }
        return out.toByteArray();
    }

    /**
     * Variable-length LZW, codes packed from the least significant bit. Pixels that the data does
     * not reach stay 0.
     */
    private static byte[] decodeLzw(int minCodeSize, byte[] in, int pixelCount)
    {
        if (minCodeSize < 1 || minCodeSize > 11)
        {
            throw new GdxRuntimeException("Bad GIF LZW code size: " + minCodeSize);
        }
        byte[] out = new byte[pixelCount];
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        int clear = 1 << minCodeSize;
        for (int i = 0; i < clear; i++)
        {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1, next = clear + 2, old = -1, first = 0;
        int bits = 0, buffer = 0, inPos = 0, n = 0;
        while (n < pixelCount)
        {
            while (bits < codeSize)
            {
                if (inPos >= in.length)
                {
                    return out;
                }
                buffer |= (in[inPos++] & 0xff) << bits;
                bits += 8;
            }
            int code = buffer & ((1 << codeSize) - 1);
            buffer >>>= codeSize;
            bits -= codeSize;
            if (code == clear)
            {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == clear + 1)
            {
                break;
            }
            if (old == -1)
            {
                first = suffix[code] & 0xff;
                out[n++] = (byte) first;
                old = code;
                continue;
            }
            int top = 0, current = code;
            if (code >= next)
            {
                // The code being defined right now: the previous string plus its first pixel.
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear)
            {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (next < 4096)
            {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if (next == 1 << codeSize && codeSize < 12)
                {
                    codeSize++;
                }
            }
            old = current;
            while (top > 0 && n < pixelCount)
            {
                out[n++] = stack[--top];
            }
        }
        return out;
    }

    private static Texture toTexture(int[] canvas, int width, int height)
    {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.getPixels().duplicate().order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(canvas);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }
}
