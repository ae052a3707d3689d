/*
 * Writes blank PNGs of chosen sizes to a temporary folder, runs ImageFactory.transImage on them
 * with an 850x1000 box, and reads back only the header of each output to check its size and type.
 * Native graphics mode makes Bitmap really encode and decode the images. The cases cover scaling
 * wide and tall pictures, creating a missing output directory, keeping a small picture's size, and
 * returning the input path when the file cannot be decoded.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** ImageFactory.transImage: the copies uploaded with a release fit 850x1000 and keep their shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String png(int w, int h) throws Exception {
        File f = tmp.newFile(w + "x" + h + ".png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * inJustDecodeBounds fills only outWidth, outHeight and outMimeType without building a bitmap.
     */
    private BitmapFactory.Options size(String path) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // decodeStream: Robolectric's decodeFile needs java.io opened to reflection
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        return o;
    }

    @Test
    public void scalesDownToFitIntoANewDirectoryAsJpeg() throws Exception {
        // The directory does not exist yet; transImage must create it and return dir plus file
        // name.
        String dir = new File(tmp.getRoot(), "aiyoupingCache").getAbsolutePath() + "/";
        String out = ImageFactory.transImage(png(1700, 1000), dir, "1.jpg", 850, 1000, 100);
        assertEquals(dir + "1.jpg", out);
        BitmapFactory.Options o = size(out);
        // 1700x1000 into 850x1000: width limits, factor 850/1700 = 0.5, giving 850x500, written as
        // JPEG even though the source is PNG.
        assertEquals(850, o.outWidth);
        assertEquals(500, o.outHeight);
        assertEquals("image/jpeg", o.outMimeType);

        BitmapFactory.Options tall = size(ImageFactory.transImage(png(600, 2000), dir, "2.jpg", 850, 1000, 100));
        // 600x2000: height limits, factor 1000/2000 = 0.5, giving 300x1000.
        assertEquals(300, tall.outWidth);
        assertEquals(1000, tall.outHeight);
    }

    @Test
    public void aSmallPictureKeepsItsSizeAndAnUnreadableOneIsUploadedAsItIs() throws Exception {
        String dir = tmp.getRoot().getAbsolutePath() + "/c/";
        // 400x300 already fits and must not be enlarged.
        BitmapFactory.Options o = size(ImageFactory.transImage(png(400, 300), dir, "3.jpg", 850, 1000, 100));
        assertEquals(400, o.outWidth);
        assertEquals(300, o.outHeight);

        File text = tmp.newFile("note.jpg");
        // An empty file named .jpg cannot be decoded: the input path comes back and no output file
        // is written.
        assertEquals(text.getAbsolutePath(), ImageFactory.transImage(text.getAbsolutePath(), dir, "4.jpg", 850, 1000, 100));
        assertTrue(!new File(dir, "4.jpg").exists());
    }
}
