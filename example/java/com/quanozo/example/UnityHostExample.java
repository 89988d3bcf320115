package com.quanozo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;

import com.quanozo.bookserver.BookServer;
import com.quanozo.saassdk.EllaReaderApi;
import com.quanozo.saassdk.MyContentProvider;
import com.unity3d.player.UnityBook;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Unity's part and no more: a player activity, then the calls Unity's C# makes on UnityBook.
 * Every line "Unity <- object.method(message)" is what Unity receives.
 * Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        BookServer server = new BookServer();
        // the app's start: Android creates the SDK's provider before Application.onCreate
        Robolectric.setupContentProvider(MyContentProvider.class);
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // a device's app is signed; Robolectric's has no certificate
        shadowOf(player.getPackageManager()).getInternalMutablePackageInfo(player.getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        UnityPlayer.currentActivity = player;

        UnityBook unity = new UnityBook(player);
        unity.register("BookManager");
        unity.setLogger(true);
        unity.init("demo-key", "demo-secret", "LinkMode_Api");
        EllaReaderApi.getInstance().setCustomDomainUrl(server.getUrl());

        System.out.println("== requestOrder(B001)");
        unity.requestOrder("B001");
        settle();

        System.out.println("== startDownload(B001) of a book zip made in " + unity.getBaseDir());
        makeBook(new File(unity.getBaseDir(), "B001.zip"));
        unity.startDownload("B001");
        settle();

        System.out.println("== checkIsDownloaded(B001) = " + unity.checkIsDownloaded("B001"));

        System.out.println("== startReader(B001)");
        unity.startReader("B001");
        settle();

        System.out.println("== deleteBook(B001), twice: the zip, then the unzipped book");
        unity.deleteBook("B001");
        unity.deleteBook("B001");
        System.out.println("== checkIsDownloaded(B001) = " + unity.checkIsDownloaded("B001"));
        server.stop();
    }

    /** lets the main looper and the SDK's threads run for a while */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void makeBook(File zip) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"Iphone1334/json.txt", "Iphone1334/page/page1/page.json",
                    "Iphone1334/page/page2/page.json"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("{}".getBytes());
                out.closeEntry();
            }
        }
    }
}
