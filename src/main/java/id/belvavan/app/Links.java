/*
 * Turns an incoming link string into a Uri the app may open, and returns HOME for anything it
 * rejects. Paths starting with a single slash get the site origin added. Links with the "belvavan"
 * scheme are mapped to a page under /my and checked again. Https links must use the exact host
 * with no port or user info. Their path must sit under /my with an allowed first segment, except
 * four document paths, which are wrapped as a query on /my/tautan.
 */
package id.belvavan.app;

import android.net.Uri;

public final class Links {
    public static final Uri HOME = Uri.parse("https://washhouse.example/my");

    public static Uri safe(String value) {
        if (value == null || value.length() > 2048) return HOME;
        // A leading "//" is left as is, so its null scheme fails the https check below.
        Uri uri = Uri.parse(value.startsWith("/") && !value.startsWith("//") ? "https://washhouse.example" + value : value);
        String path = uri.getEncodedPath();
        // The encoded path is checked, so escaped characters, backslashes and dot segments are
        // refused before any matching.
        if (path == null || path.contains("%") || path.contains("\\") || path.contains("..")) return HOME;
        if ("belvavan".equals(uri.getScheme())) {
            String host = uri.getHost();
            String resource = path;
            if ("pickups".equals(host) && path.matches("/[0-9]+")) resource += "/konfirmasi-jumlah";
            String mapped = switch (host == null ? "" : host) {
                case "orders" -> "/pesanan";
                case "pickups" -> "/jemput";
                case "quota" -> "/kuota";
                case "intake" -> "/persetujuan-pakaian";
                case "account" -> "/akun";
                case "notifications" -> "/notifikasi";
                default -> null;
            };
            // Every mapped segment is in the allowed list checked later, so the recursive call
            // passes. An unknown or missing host gives HOME.
            return mapped == null ? HOME : safe("https://washhouse.example/my" + mapped + resource);
        }
        if (!"https".equals(uri.getScheme()) || !"washhouse.example".equals(uri.getHost())
                || uri.getPort() != -1 || uri.getUserInfo() != null) return HOME;
        String base = "/my";
        // For example, /nota-digital/AB12 is sent to /my/tautan, carried in the path query
        // parameter.
        if (path.matches("/(nota-digital|pembayaran-nota|pembayaran-paket|persetujuan-jumlah)/[A-Za-z0-9_-]+(/[A-Za-z0-9_-]+)?")) {
            return Uri.parse("https://washhouse.example" + base + "/tautan").buildUpon()
                    .appendQueryParameter("path", path).build();
        }
        // This rejects paths such as /myfoo, which start with /my but not with /my/.
        if (!path.equals(base) && !path.startsWith(base + "/")) return HOME;
        String relative = path.substring(base.length());
        if (!relative.isEmpty() && !relative.equals("/")
                && !relative.matches("/(tautan|pesanan|jemput|kuota|persetujuan-pakaian|notifikasi|akun|enota|informasi)(/.*)?")) {
            return HOME;
        }
        // The original Uri is returned, with its query and fragment kept.
        return uri;
    }
}
