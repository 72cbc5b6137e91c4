/*
 * A stand-in for a Sentry server, for trying the exception reporting by hand. It is not Sentry and
 * stores nothing: it listens on 127.0.0.1, takes the envelopes that the Sentry SDK posts (gzip or
 * not) and prints each event's level, logger, message and exception type.
 *
 * Run: java stubs/SentryStandIn.java <port>      DSN: http://key@127.0.0.1:<port>/1
 */
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpServer;

public class SentryStandIn {

  public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      int status = 200;
      try {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
          in = new GZIPInputStream(in);
        }
        printEvents(in.readAllBytes());
      } catch (Exception e) {
        e.printStackTrace();
        status = 400;
      }
      exchange.sendResponseHeaders(status, -1);
      exchange.close();
    });
    server.start();
    System.out.println("Sentry stand-in listening on 127.0.0.1:" + args[0]);
  }

  /**
   * An envelope is a header line, then items: each an item header line and a payload of its
   * "length" bytes, or up to the next newline when the header has no length.
   */
  private static void printEvents(byte[] body) {
    int pos = indexOf(body, 0) + 1;
    while (pos > 0 && pos < body.length) {
      int end = indexOf(body, pos);
      Map<?, ?> header = (Map<?, ?>) new Json(new String(body, pos, end - pos, StandardCharsets.UTF_8)).value();
      pos = end + 1;
      end = header.containsKey("length") ? pos + Integer.parseInt((String) header.get("length")) : indexOf(body, pos);
      if ("event".equals(header.get("type"))) {
        Map<?, ?> event = (Map<?, ?>) new Json(new String(body, pos, end - pos, StandardCharsets.UTF_8)).value();
        Object message = event.get("message");
        if (message instanceof Map) {
          Map<?, ?> m = (Map<?, ?>) message;
          message = m.containsKey("formatted") ? m.get("formatted") : m.get("message");
        }
        List<Object> types = new ArrayList<>();
        if (event.get("exception") instanceof Map) {
          for (Object value : (List<?>) ((Map<?, ?>) event.get("exception")).get("values")) {
            types.add(((Map<?, ?>) value).get("type"));
          }
        }
        System.out.println("event level=" + event.get("level") + " logger=" + event.get("logger")
            + " message=" + message + " exception=" + types);
      }
      pos = end + 1;
    }
  }

  private static int indexOf(byte[] body, int from) {
    for (int i = from; i < body.length; i++) {
      if (body[i] == '\n') {
        return i;
      }
    }
    return body.length;
  }

  /** Objects become maps, arrays lists; numbers, true, false and null stay as their text. */
  private static final class Json {
    private final String s;
    private int i;

    Json(String s) {
      this.s = s;
    }

    Object value() {
      skipSpace();
      char c = s.charAt(i);
      if (c == '{' || c == '[') {
        Map<String, Object> map = new LinkedHashMap<>();
        List<Object> list = new ArrayList<>();
        i++;
        skipSpace();
        if (s.charAt(i) == '}' || s.charAt(i) == ']') {
          i++;
        } else {
          do {
            if (c == '{') {
              skipSpace();
              String key = string();
              skipSpace();
              i++;
              map.put(key, value());
            } else {
              list.add(value());
            }
            skipSpace();
          } while (s.charAt(i++) == ',');
        }
        return c == '{' ? map : list;
      }
      if (c == '"') {
        return string();
      }
      int start = i;
      while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
        i++;
      }
      return s.substring(start, i);
    }

    private String string() {
      StringBuilder b = new StringBuilder();
      char c;
      i++;
      while ((c = s.charAt(i++)) != '"') {
        if (c == '\\') {
          c = s.charAt(i++);
          switch (c) {
            case 'n': c = '\n'; break;
            case 'r': c = '\r'; break;
            case 't': c = '\t'; break;
            case 'b': c = '\b'; break;
            case 'f': c = '\f'; break;
            case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
            default: break;
          }
        }
        b.append(c);
      }
      return b.toString();
    }

    private void skipSpace() {
      while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
        i++;
      }
    }
  }

}
