/*
 * Exercises the speech SDK's resource unzip, entity parcelling and log upload under Robolectric.
 * The unzip test shows that ZipMD5Manager skips an archive it already unpacked, replaces the
 * output when the archive changes, unzips again after a failed attempt, and refuses to unzip when
 * storage is short. The parcel tests pass entities through a Parcel and compare a field, and the
 * logger test posts SDK messages to a local HTTP server and checks the query, the JSON body and
 * the filtering by log level.
 */
package com.mivezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.alleza.entity.BasicUrlsEntity;
import com.alleza.entity.ServiceConfigEntity;
import com.alleza.entity.StaticGingerEndpointsEntity;
import com.lorvivio.OffLineSourceEnum;
import com.mivezo.utils.LocalLog;
import com.mivezo.utils.UploadLoggerLightUtils;
import com.quanozo.saassdk.ReaderHost;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SpeechPiecesTest {

    @Test
    public void unzipsOnceSkipsUnchangedAndUnzipsAChange() throws Exception {
        ReaderHost.startApp();
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getFilesDir(), "res.zip");
        File out = new File(context.getFilesDir(), "res");
        ReaderHost.zip(zip, "eval/eng/a.bin", "eval/eng/b.bin");
        ZipMD5Manager manager = new ZipMD5Manager(context);
        // Any decompression error fails the test, for the calls that must succeed.
        ZipMD5Manager.DecErrorCallback noError = e -> fail(e.toString());

        manager.unzipResourceFile(null, zip.getPath(), out.getPath(), OffLineSourceEnum.SOURCE_BOTN, noError);
        assertTrue(new File(out, "eval/eng/b.bin").exists());
        // A file the archive does not hold: it survives a skipped unzip but is gone after a real
        // one, showing the output directory is replaced, not merged.
        File marker = new File(out, "marker");
        assertTrue(marker.createNewFile());
        manager.unzipResourceFile(null, zip.getPath(), out.getPath(), OffLineSourceEnum.SOURCE_BOTN, noError);
        assertTrue(marker.exists());

        // Same first entry, a new second one: the changed archive must remove b.bin and the marker
        // and add c.bin.
        ReaderHost.zip(zip, "eval/eng/a.bin", "eval/eng/c.bin");
        manager.unzipResourceFile(null, zip.getPath(), out.getPath(), OffLineSourceEnum.SOURCE_BOTN, noError);
        assertFalse(marker.exists());
        assertFalse(new File(out, "eval/eng/b.bin").exists());
        assertTrue(new File(out, "eval/eng/c.bin").exists());

        // an archive that breaks midway is not taken as unzipped: the next call unzips it again
        ReaderHost.zip(zip, "eval/eng/a.bin", "eval/eng/broken.bin");
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // ISO_8859_1 maps each byte to one char, so the index is a byte offset; the name's first
        // occurrence is in the entry's local header, and 20 bytes past the start of the
        // 19-character name is the byte right after it, which XOR 0x55 corrupts.
        int data = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("eval/eng/broken.bin") + 20;
        bytes[data] ^= 0x55;
        Files.write(zip.toPath(), bytes);
        List<Exception> errors = new ArrayList<>();
        manager.unzipResourceFile(null, zip.getPath(), out.getPath(), OffLineSourceEnum.SOURCE_BOTN, errors::add);
        manager.unzipResourceFile(null, zip.getPath(), out.getPath(), OffLineSourceEnum.SOURCE_BOTN, errors::add);
        // Both calls report an error, so the failed first attempt left nothing that made the
        // second call skip the archive.
        assertEquals(2, errors.size());

        // short of storage: no unzip, the listener is told
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10, 10, 10);
        // A one-element array, so the lambda can set a flag.
        boolean[] short_ = new boolean[1];
        manager.setOnUzipErrorListener(() -> short_[0] = true);
        ReaderHost.zip(zip, "eval/eng/d.bin");
        manager.unzipResourceFile(null, zip.getPath(), out.getPath(), OffLineSourceEnum.SOURCE_BOTN, noError);
        assertTrue(short_[0]);
        assertFalse(new File(out, "eval/eng/d.bin").exists());
    }

    /**
     * The parcel is rewound after writing, since createFromParcel reads from the current data
     * position.
     */
    private static <T extends Parcelable> T throughAParcel(T entity, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void endpointsSurviveAParcel() {
        BasicUrlsEntity urls = new BasicUrlsEntity();
        StaticGingerEndpointsEntity endpoints = new StaticGingerEndpointsEntity();
        // Only the nested list is checked: it must come back through the outer entity's parcel.
        endpoints.setWss(new ArrayList<>(List.of("wss.example")));
        urls.setStaticGingerEndpoints(endpoints);
        assertEquals(List.of("wss.example"), throughAParcel(urls, BasicUrlsEntity.CREATOR).getStaticGingerEndpoints().getWss());
    }

    @Test
    public void sdkMessagesArePostedToTheConfiguredLogger() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        HttpServer logger = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logger.createContext("/", exchange -> {
            posted.add(exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        logger.start();
        try {
            // Creates the singleton that getInstance returns; the app key, device id and warrant
            // id appear in every post's query.
            UploadLoggerLightUtils.newInstance("app-key", "device-1", "warrant-1");
            UploadLoggerLightUtils uploader = UploadLoggerLightUtils.getInstance();
            ServiceConfigEntity config = new ServiceConfigEntity();
            config.setLoggerUrl("http://127.0.0.1:" + logger.getAddress().getPort() + "/bus");
            ServiceConfigEntity.GingerAppSdkBean sdk = new ServiceConfigEntity.GingerAppSdkBean();
            config.setGinger_app_sdk(sdk);
            uploader.setServiceConfigEntity(config);
            // a config handed on through a parcel keeps its log level
            sdk.setLog_level(4);
            // The copy is made while the level is 4, so it must carry level 4 for this message to
            // be posted.
            uploader.setServiceConfigEntity(throughAParcel(config, ServiceConfigEntity.CREATOR));
            uploader.sendSDKProcessMsg("parcelled");
            assertTrue(posted.poll(5, TimeUnit.SECONDS).endsWith("\"parcelled\",\"platform\":\"android\"}"));
            // Back to the original object, so the level changes made through sdk below reach the
            // uploader.
            uploader.setServiceConfigEntity(config);

            // At level 3 the message is not posted and at level 4 it is, so the next post must be
            // hello.
            sdk.setLog_level(3);
            uploader.sendSDKProcessMsg("below the level");
            sdk.setLog_level(4);
            uploader.sendSDKProcessMsg("hello");
            String post = posted.poll(5, TimeUnit.SECONDS);
            assertTrue(post, post.startsWith("eid=59&est=59&applicationId=app-key&client_type=app&user_id=null"
                    + "&device_id=device-1&warrant_id=warrant-1&t="));
            // The handler joins query and body with one space, so the JSON body starts after the
            // first space.
            JSONObject body = new JSONObject(post.substring(post.indexOf(' ') + 1));
            assertEquals("hello", body.getString("msg"));
            assertEquals("android", body.getString("platform"));
            // the SDK's own log lines go up with their level
            LocalLog.e("Eval", "no result");
            post = posted.poll(5, TimeUnit.SECONDS);
            // LocalLog.e goes up with level 3 in its text; the short poll after it checks nothing
            // else was posted.
            assertTrue(post, post.contains("  (3)  tag: Eval  data: no result"));
            assertTrue(posted.poll(300, TimeUnit.MILLISECONDS) == null);
        } finally {
            logger.stop(0);
        }
    }
}
