/*
 * Robolectric tests of the photo path: a generated picture of an equation passes through the
 * camera and crop results, OCR reads it, and the calculator shows and evaluates it. OCR, folder
 * setup and the training data copy finish asynchronously, so await polls a condition while idling
 * the main looper. Pictures are drawn with Java2D and written to the file that CroperinoFileUtil
 * gives for the camera.
 */
package com.Garteto.Calculator.new_;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.Garteto.Calculator.new_.ocrtask.CopyTrainingData;
import com.Garteto.Calculator.new_.ocrtask.FileSystemInit;
import com.Garteto.Calculator.new_.ocrtask.ICopyTrainingDataListener;
import com.Garteto.Calculator.new_.ocrtask.IFileSystemInitListener;
import com.Garteto.Calculator.new_.ocrtask.IOCRTaskListener;
import com.Garteto.Calculator.new_.ocrtask.OCRTask;
import com.mikelau.croperino.CroperinoFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Before
    public void reset() {
        HomeActivity.IsCamera = false;
        RimanHelper.is_ad_closed = false;
    }

    // Writes black lines of text on white, as a camera would leave a photo of them
    static File photo(File file, String... lines) throws Exception {
        // Height is 40 plus 60 per line, and line i's baseline sits at 70 + 60·i. For example, six
        // lines give 400 pixels, and the last baseline lands at 370.
        BufferedImage image = new BufferedImage(300, 40 + 60 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // The white background is filled first, then the text is drawn in black on it.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // If the named family is missing on the test machine, Java2D substitutes another font.
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 30, 70 + 60 * i);
        g.dispose();
        ImageIO.write(image, "png", file);
        return file;
    }

    static <T> T await(Callable<T> result) throws Exception {
        // Polls up to 600 times at 100 ms, about a minute, before failing.
        for (int i = 0; i < 600; i++) {
            // The main looper is idled first, so results posted to the main thread arrive before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) return value;
            Thread.sleep(100);
        }
        fail("timed out");
        return null;
    }

    // The camera and then the crop screen return RESULT_OK with the photo written
    private static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The photo is written before the camera result is delivered, just as the camera would
        // have written it.
        photo(CroperinoFileUtil.getmFileTemp(), "12+3");
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop screen must be started on that same temp file.
        assertEquals(CroperinoFileUtil.getmFileTemp().getPath(), crop.getData().getPath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void homeCameraReadsEquationIntoCalculator() throws Exception {
        // Camera permission is granted up front; without it the camera button starts nothing, as
        // the next test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_camera).performClick();
        takePhoto(home);

        // Home opens the calculator only after OCR finishes, so the test polls for the started
        // intent.
        Intent opened = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(home).getNextStartedActivity();
            }
        });
        // A calculator built from that intent takes the equation from it and evaluates 12+3 to
        // 15.0.
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, opened).setup().get();
        assertEquals("12+3", ((EditText) calc.findViewById(R.id.txt_input)).getText().toString());
        assertEquals("15.0", ((TextView) calc.findViewById(R.id.txt_answer)).getText().toString());
    }

    @Test
    public void homeCameraWithoutPermissionOpensNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_camera).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void calculatorCameraFillsInput() throws Exception {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        calc.findViewById(R.id.bt_camera).performClick();
        takePhoto(calc);

        final TextView answer = calc.findViewById(R.id.txt_answer);
        // In the calculator the OCR result arrives asynchronously, and the answer view filling up
        // marks that it is done.
        assertEquals("15.0", await(new Callable<String>() {
            public String call() {
                return answer.getText().length() > 0 ? answer.getText().toString() : null;
            }
        }));
        assertEquals("12+3", ((EditText) calc.findViewById(R.id.txt_input)).getText().toString());
    }

    @Test
    public void lineStartingWithOperatorCopiesItOntoEarlierLines() throws Exception {
        File image = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lines.png"), "3", "4", "5", "+6", "2", "+8");
        final AtomicReference<String> text = new AtomicReference<>();
        new OCRTask(new IOCRTaskListener() {
            public void onResult(String result) {
                text.set(result);
            }
        }, image.getPath(), RuntimeEnvironment.getApplication()).execute();
        assertEquals("3 +4 +5 +6 +2 +8", await(new Callable<String>() {
            public String call() {
                return text.get();
            }
        }));
    }

    @Test
    public void folderInitThenCopyLeavesTrainingData() throws Exception {
        final AtomicReference<Boolean> copied = new AtomicReference<>();
        new FileSystemInit(new IFileSystemInitListener() {
            public void onInitialized() {
                // The copy starts only from the init listener, so the folder already exists when
                // copying begins.
                new CopyTrainingData(new ICopyTrainingDataListener() {
                    public void onCopyFinished(Boolean result) {
                        copied.set(result);
                    }
                }, RuntimeEnvironment.getApplication()).execute();
            }
        }, RuntimeEnvironment.getApplication()).execute();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return copied.get();
            }
        }));
        // The training file lands under PhotoCalculator/tessdata on external storage, and its
        // exact size shows the whole asset was copied.
        File data = new File(Environment.getExternalStorageDirectory(), "PhotoCalculator/tessdata/eng.traineddata");
        assertEquals(4113088, data.length());
    }
}
