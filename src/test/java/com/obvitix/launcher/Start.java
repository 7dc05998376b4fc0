package com.obvitix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher the way a device would, with a few stand-in apps installed; draws the
 * screen into target/screen.png and prints what it holds. Run with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Installed before the launcher starts, so that its first load already sees them.
        StandInApps.install(RuntimeEnvironment.getApplication());
        Launcher launcher = StandInApps.start();

        View screen = launcher.getWindow().getDecorView();
        // Sized from the decor view after layout; the w360dp-h640dp-xhdpi qualifiers give a 2x
        // screen, about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The wallpaper, which the device draws behind the launcher's window.
        canvas.drawColor(0xFF1E3A5F);
        // Drawn after the fill, so the window's transparent parts show the colour beneath them.
        screen.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Workspace workspace = launcher.workspace;
        for (int page = 0; page < workspace.getPageCount(); page++) {
            // Pages are numbered from one here; the page the workspace shows is marked.
            print("Page " + (page + 1) + (page == workspace.getCurrentPage() ? " (shown)" : ""),
                    (CellLayout) workspace.getChildAt(page));
        }
        print("Hotseat", (CellLayout) launcher.hotseat);
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Expects only icons: each child's params must be CellLayoutParams and each child a TextView,
     * a FolderIcon among them being marked as a folder.
     */
    private static void print(String name, CellLayout layout) {
        System.out.println(name);
        ViewGroup items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            CellLayoutParams cell = (CellLayoutParams) item.getLayoutParams();
            String kind = item instanceof FolderIcon ? "folder " : "";
            System.out.println("  (" + cell.cellX + "," + cell.cellY + ") " + kind + ((TextView) item).getText());
        }
    }
}
