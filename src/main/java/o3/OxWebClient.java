/*
 * Sends HTTP requests for scripts. get takes the URL as first argument, and the later arguments
 * choose the port, the method and the charset. It puts the port into the URL and sends an
 * Accept-Language taken from the root's _langcode. It reads the body in the chosen charset and
 * returns it as an OxString whose properties carry the headers, status code, status message and
 * raw body. New instances come from make(), and the class is registered as "webClient".
 */
package o3;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

public class OxWebClient extends OxObject {
    private static final long serialVersionUID = -5381468645365211627L;
    static OxWebClient system = new OxWebClient();
    int defaultPortNo;
    {
        defaultPortNo = 80;
    }

    static {
        try {
            HashMap map = (HashMap) methstab.get("OxObject").clone();
            methstab.put("OxWebClient", map);
            CmdAlias.set(OxWebClient.class, "webClient", map);
        } catch (Exception ex) {
            UI.printErr(ex.toString());
        }
    }

    public OxWebClient() {
        cname = "OxWebClient";
        setSelfProp();
        parent = OxRoot.getRoot();
    }

    public String getTypeName() {
        return UI.getMsg("WebClientObjName");
    }

    public String getValueStr() {
        return "";
    }

    public String toString() {
        return getTypeName();
    }

    public OxObject make(OxObject self, OxObject[] args) {
        return new OxWebClient();
    }

    public OxObject get(OxObject self, OxObject[] args) {
        if (args.length < 1) {
            return OxUndef.getUndef();
        }
        int portno = defaultPortNo;
        String charset = "UTF-8";
        String method = "GET";
        // Later arguments are read in order and the last one of each kind wins: a number sets the
        // port, "get" or "put" in any case sets the method, and any other value is taken as the
        // charset. For example, [url, 8080, "put", "Shift_JIS"] gives a PUT to port 8080 decoded
        // as Shift_JIS.
        for (int i = 1; i < args.length; i++) {
            if (isToNumber(args[i])) {
                portno = toInt(args[i]);
            } else {
                // GET or PUT ?
                String str = args[i].toString();
                if (str.matches("[Gg][Ee][Tt]")) {
                    method="GET";
                } else if (str.matches("[Pp][Uu][Tt]")) {
                    method="PUT";
                } else {
                    charset = str;
                }
            }
        }
        String urlStr = args[0].toString();
        try {
            Matcher matcher = Pattern.compile(
                    "(http://[^/:]+)(/.*$)")
                    .matcher(args[0].toString());
            matcher.find();
            urlStr = matcher.group(1) + ":" + String.valueOf(portno) + matcher.group(2);
        } catch (Exception ex) {
            // not change URL.
        }
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn
            = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(method);
            // Redirects are not followed, so a 3xx status and its headers are returned to the
            // script as they are.
            conn.setInstanceFollowRedirects(false);
            String reqlang = OxRoot.getRoot().getProp("_langcode").toString();
            // An empty language code falls back to "ja". The q weights rank that language above
            // English.
            if (reqlang == null || reqlang.equals("")) {
                reqlang = "ja";
            }
            conn.setRequestProperty("Accept-Language", reqlang + ";q=0.7,en;q=0.3");
            conn.connect();
            ArrayList list = new ArrayList();
            Map map = conn.getHeaderFields();
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                // Each header becomes one "name=[values]" string. HttpURLConnection lists the
                // status line under a null key, so it appears as "null=[...]".
                list.add(new OxString(key+"="+map.get(key)));
            }
            int retcode = conn.getResponseCode();
            String retmsg = conn.getResponseMessage();
            String body = "";
            BufferedReader reader
            = new BufferedReader(new InputStreamReader(retcode >= 400 ? conn.getErrorStream() : conn.getInputStream(),
                    charset));
            try {
                String line = null;
                while((line = reader.readLine()) != null) {
                    // readLine drops line terminators and each line is rejoined with "\n", so CRLF
                    // becomes LF and a non-empty body always ends in a newline.
                    body += line + "\n"; 
                }
            } finally {
                reader.close();
                conn.disconnect();
            }

            // The string value has its Java escapes such as \n interpreted, while the "body"
            // property keeps the text as received.
            OxObject ret = new OxString(StringEscapeUtils.unescapeJava(body));
            ret.putProp("header", new OxArray(list));
            ret.putProp("retcode", new OxString(String.valueOf(retcode)));
            ret.putProp("retmsg", new OxString(retmsg));
            ret.putProp("body", new OxString(body));
            return ret;
        } catch (Exception ex) {
            // Any failure in connecting or reading prints the error and yields the shared undef.
            UI.printErr(ex.toString());
            return OxUndef.getUndef();
        }
    }
}
