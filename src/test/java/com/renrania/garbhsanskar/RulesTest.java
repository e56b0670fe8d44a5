/*
 * Checks the rules beneath the screens without the base class's backend: InputFilterMinMax on a
 * bare EditText, RestClient against a local recording HttpServer, and the language fallback
 * against a backend started only in the test that needs it. startRecorder binds a free port,
 * records each request's method, URI, content type and body in got, answers every request with
 * REPLY, and sets server.url to itself. tearDown stops whichever servers were started and clears
 * server.url, so the property cannot reach the next test.
 */
package com.renrania.garbhsanskar;

import static com.renrania.garbhsanskar.AppTestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.renrania.garbhsanskar.Activity.TaskListActivity;
import com.renrania.garbhsanskar.Util.InputFilterMinMax;
import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;
import com.renrania.garbhsanskar.retrofit.RequestMethod;
import com.renrania.garbhsanskar.retrofit.RestClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the screens: the day filter, RestClient, the language fallback. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The reply holds non-ASCII text, so its coming back unchanged from getResponse shows the body
     * is read as UTF-8.
     */
    static final String REPLY = "{\"message\":\"ठीक है\",\"msgcode\":\"0\"}";
    final Context app = RuntimeEnvironment.getApplication();
    /** Requests recorded: method, raw path and query, content type, raw body. */
    final List<String[]> got = new CopyOnWriteArrayList<>();
    /**
     * Handlers run on the server's own thread while the test thread reads got, hence the
     * thread-safe list.
     */
    HttpServer http;
    BackendServer server;

    @After
    public void tearDown() {
        // Either server is null in the tests that started only the other one or neither.
        if (http != null) {
            http.stop(0);
        }
        if (server != null) {
            server.stop();
        }
        System.clearProperty("server.url");
    }

    /** The score day fields: an edit is kept only while the whole number stays within min..max. */
    @Test
    public void minMaxFilterKeepsWholeNumberInRange() {
        // Worked case for 1..120: "0" alone is 0 and refused; "1", "15" pass; "150" is above 120,
        // refused; inserting "0" gives "105", kept; "1905", "105x", "105-" and " 105" are refused.
        // Deleting gives "05", read as 5 and kept, and an empty field is always kept.
        EditText day = new EditText(app);
        day.setFilters(new InputFilter[] {new InputFilterMinMax(1, 120)});
        Editable text = day.getText();
        text.append("0");
        assertEquals("", text.toString());
        text.append("1");
        text.append("5");
        text.append("0");
        assertEquals("15", text.toString());
        text.insert(1, "0");
        assertEquals("105", text.toString());
        text.insert(1, "9");
        text.append("x");
        text.append("-");
        text.insert(0, " ");
        assertEquals("105", text.toString());
        text.delete(0, 1);
        assertEquals("05", text.toString());
        text.delete(0, 2);
        assertEquals("", text.toString());
    }

    /** A refused replacement (selected text typed over) leaves the text as it was. */
    @Test
    public void minMaxFilterRefusedReplacementKeepsText() {
        // setText passes through the filter too, and "3" lies in 1..4; replacing it with "9" is
        // refused as a whole, so the old text remains.
        EditText day = new EditText(app);
        day.setFilters(new InputFilter[] {new InputFilterMinMax(1, 4)});
        day.setText("3");
        day.getText().replace(0, 1, "9");
        assertEquals("3", day.getText().toString());
    }

    /** Every call: POST sends UTF-8 form fields to server.url in place of the URL's scheme and host. */
    @Test
    public void postSendsEncodedFormToServerUrl() throws Exception {
        // startRecorder has set server.url, so RestClient sends to the recorder while the path and
        // query of the given URL are kept as they were.
        startRecorder();
        RestClient client = new RestClient("https://www.appsite.example/mapp/index.php?view=help");
        client.AddParam("name", "Asha Patel");
        client.AddParam("message", "a&b=c 100%");
        client.AddParam("hindi", "योग करें");
        // A null value is sent as an empty field, seen as "token=" in the body.
        client.AddParam("token", null);
        client.Execute(RequestMethod.POST);
        assertEquals(REPLY, client.getResponse());

        // A different scheme, host and port still land on the recorder, so the substitution does
        // not depend on the URL's host.
        RestClient other = new RestClient("http://other.example:8080/x/y.php?view=type&app=1");
        other.AddParam("app_type", "Android");
        other.Execute(RequestMethod.POST);

        String[] help = got.get(0);
        assertEquals("POST", help[0]);
        assertEquals("/mapp/index.php?view=help", help[1]);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", help[2]);
        // Fields keep the order they were added in; spaces become +, the characters &, = and % are
        // escaped, and the Hindi value is sent as percent-encoded UTF-8 bytes.
        assertEquals("name=Asha+Patel&message=a%26b%3Dc+100%25"
                + "&hindi=%E0%A4%AF%E0%A5%8B%E0%A4%97+%E0%A4%95%E0%A4%B0%E0%A5%87%E0%A4%82&token=", help[3]);
        assertEquals("/x/y.php?view=type&app=1", got.get(1)[1]);
        assertEquals("app_type=Android", got.get(1)[3]);
    }

    /** Every call: GET puts the fields in the query; server.url unset or empty keeps the URL. */
    @Test
    public void getPutsFieldsInQueryAndUnsetServerUrlKeepsUrl() throws Exception {
        String direct = startRecorder();
        // With no server.url the URL is used as given; it points at the recorder anyway, so both
        // requests are still recorded.
        System.clearProperty("server.url");
        RestClient client = new RestClient(direct + "/mapp/index.php?view=type");
        client.AddParam("app_type", "Android");
        client.AddParam("q", "a b&c");
        client.Execute(RequestMethod.GET);
        assertEquals(REPLY, client.getResponse());

        // An empty server.url is treated like an unset one.
        System.setProperty("server.url", "");
        RestClient plain = new RestClient(direct + "/list");
        plain.AddParam("page", "2");
        plain.Execute(RequestMethod.GET);

        assertEquals("GET", got.get(0)[0]);
        // GET appends the fields to the existing query with & and encodes them just as POST does,
        // and sends an empty body.
        assertEquals("/mapp/index.php?view=type&app_type=Android&q=a+b%26c", got.get(0)[1]);
        assertEquals("", got.get(0)[3]);
        // A URL with no query gets ? before its first field.
        assertEquals("/list?page=2", got.get(1)[1]);
    }

    /** English, Hindi, anything else (unset too) Gujarati, in a list's rows. */
    @Test
    public void languageFallsBackToGujarati() throws Exception {
        // Only this test needs the full backend, so it is started here and stopped in tearDown.
        server = startServer();
        signIn();
        // Each pair is a stored language and the expected title of the first row; an empty value
        // and an unknown language both give the Gujarati title.
        String[][] cases = {{"English", "Gentle Yoga"}, {"Hindi", "हल्का योग"}, {"", "હળવો યોગ"}, {"Marathi", "હળવો યોગ"}};
        for (String[] c : cases) {
            AppPreference.setPreference(app, AppPersistence.keys.LANGUAGE, c[0]);
            Intent day3 = new Intent(app, TaskListActivity.class).putExtra("Day", "3");
            TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, day3).setup().get();
            RecyclerView rows = list.findViewById(R.id.rvTask);
            // The rows load asynchronously; three children mean day 3's reply has been bound for
            // this activity.
            waitFor(() -> rows.getChildCount() == 3);
            // The stored language is passed as the failure message, so a failure names the case
            // that broke.
            assertEquals(c[0], c[1], ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /** Starts the recording server; its URL is returned and set as server.url. */
    private String startRecorder() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            got.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("Content-Type"),
                    new String(exchange.getRequestBody().readAllBytes(), UTF_8)});
            byte[] reply = REPLY.getBytes(UTF_8);
            // The length sent is the byte count of the UTF-8 reply, not its character count, which
            // differ for non-ASCII text.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("server.url", url);
        return url;
    }
}
