// Stand-in for the maker's store and catalogue API (/Reading2CAPI/* and /v2/get2CSubscribe on reader-api.example):
// home page, title detail, series, search, categories, free titles, shelves, subscriptions and account transfers, computed from
// data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static server.Data.arr;
import static server.Data.flag;
import static server.Data.num;
import static server.Data.obj;
import static server.Data.str;
import static server.LocalServer.fail;
import static server.LocalServer.ok;

/**
 * Serves the store's catalogue, shelf, subscription and transfer replies from the titles,
 * families, categories, banners and accounts in Data, answering each through LocalServer's ok and
 * fail. Data and Previews are shared with the rest of the server, and shelf and transfer calls
 * change the account objects in place.
 */
final class Catalog {
    private final Data data;
    private final Previews previews;

    Catalog(Data data, Previews previews) {
        this.data = data;
        this.previews = previews;
    }

    /**
     * Builds a cover address from a name: title covers use the pid, banners use "banner-" plus the
     * pid, and activities use their img value.
     */
    static String cover(String name) {
        return "https://books.example/covers/" + name + ".png";
    }

    static int pid(JsonObject t) {
        return num(t, "pid");
    }

    /** The items_id of a title's own file: its EPUB if it has one, else its PDF. */
    static int itemsId(JsonObject t) {
        return (Data.hasFormat(t, "epub") ? 10000 : 20000) + pid(t);
    }

    /** The fields every list entry carries (list, section, search, series and category entries). */
    static JsonObject item(JsonObject t) {
        // The changeTag example: price 0 gives "free", price 80 against retail 100 gives "sale",
        // and price equal to or above retail gives an empty tag.
        int retail = num(t, "retail"), price = num(t, "price");
        String tag = price == 0 ? "free" : price < retail ? "sale" : "";
        return obj("pid", pid(t), "name", str(t, "name", ""), "cover", cover(String.valueOf(pid(t))), "sort", str(t, "sort", ""),
                "auth", str(t, "auth", ""), "translator", str(t, "translator", ""), "publisher", str(t, "publisher", ""),
                "retail_price", retail, "selling_price", price, "changeTag", tag, "extra_media", flag(t, "media"),
                "issue", str(t, "issue", ""));
    }

    /**
     * Filters all titles with the predicate; a null order keeps them in the order data.list gives
     * them, which is how the counting callers use it.
     */
    private List<JsonObject> titles(Predicate<JsonObject> p, Comparator<JsonObject> order) {
        List<JsonObject> l = data.list("titles").stream().filter(p).collect(Collectors.toList());
        if (order != null) l.sort(order);
        return l;
    }

    /**
     * Copies at most count entries starting at from, clamped to 0, so an offset past the end gives
     * an empty array rather than failing.
     */
    private static JsonArray items(List<JsonObject> l, int from, int count) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = Math.max(0, from); i < l.size() && out.size() < count; i++) out.add(item(l.get(i)));
        return arr(out);
    }

    /**
     * Dates are compared as strings, newest first; BEST puts the highest sales first, and CHEAPEST
     * puts the lowest price first.
     */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject t) -> str(t, "date", "")).reversed();
    static final Comparator<JsonObject> BEST = Comparator.comparingInt((JsonObject t) -> num(t, "sales")).reversed();
    static final Comparator<JsonObject> CHEAPEST = Comparator.comparingInt((JsonObject t) -> num(t, "price"));

    JsonObject home() {
        JsonArray list = new JsonArray();
        String[] types = {"news", "bestSellers", "onSale", "featuredTitles", "seriesBook", "free"};
        // Each predicate pairs with the type at the same index: news and bestSellers take every
        // title, onSale needs 0 < price < retail, and free needs price 0.
        List<Predicate<JsonObject>> tests = List.of(t -> true, t -> true, t -> num(t, "price") > 0 && num(t, "price") < num(t, "retail"),
                t -> flag(t, "featured"), t -> t.has("series"), t -> num(t, "price") == 0);
        for (int i = 0; i < types.length; i++) {
            Predicate<JsonObject> test = tests.get(i);
            // Only news is ordered by date; every other section is ordered by sales.
            Comparator<JsonObject> order = types[i].equals("news") ? NEWEST : BEST;
            // Each section holds up to 10 books (sort B) and up to 10 magazines (sort M) matching
            // its test.
            list.add(obj("type", types[i], "book", items(titles(t -> test.test(t) && str(t, "sort", "").equals("B"), order), 0, 10),
                    "mag", items(titles(t -> test.test(t) && str(t, "sort", "").equals("M"), order), 0, 10)));
        }
        List<JsonObject> papers = new ArrayList<>();
        for (JsonObject f : data.list("families")) {
            // For each family, only its newest sort-N issue goes into newsPaper; a family with no
            // such issue is skipped.
            List<JsonObject> issues = titles(t -> num(t, "fid") == num(f, "fid") && str(t, "sort", "").equals("N"), NEWEST);
            if (!issues.isEmpty()) papers.add(issues.get(0));
        }
        JsonObject banner = obj("bookBanners", new JsonArray(), "magBanners", new JsonArray(), "paperBanners", new JsonArray());
        for (JsonObject b : data.list("banners")) {
            String sort = str(b, "sort", "");
            // Any sort other than B or M, including a missing one, files the banner under
            // paperBanners.
            String key = sort.equals("B") ? "bookBanners" : sort.equals("M") ? "magBanners" : "paperBanners";
            // A banner without a pid gets an empty sort in its entry, even though it was still
            // filed by its sort above.
            banner.getAsJsonArray(key).add(obj("url", str(b, "url", ""), "cover", cover("banner-" + num(b, "pid")),
                    "sort", b.has("pid") ? sort : "", "pid", num(b, "pid")));
        }
        JsonArray activity = new JsonArray();
        for (JsonObject a : data.list("activities")) activity.add(obj("url", str(a, "url", ""), "img", cover(str(a, "img", ""))));
        JsonArray hotkey = new JsonArray();
        // The hotkeys array is read straight off the root, so each element must be a JSON string
        // for getAsString.
        for (JsonElement k : data.root.getAsJsonArray("hotkeys")) {
            hotkey.add(obj("text", k.getAsString(), "url",
                    "https://reader-api.example/Reading2CAPI/getSearchData?kw=" + k.getAsString() + "&page=1&size=20"));
        }
        return ok("home page", obj("list", list, "newsPaper", items(papers, 0, papers.size()), "banner", banner,
                "activity", activity, "hotkey", hotkey));
    }

    JsonObject detail(LocalServer.Call c) {
        String sort = c.p("sort", "");
        // The title must exist and its sort must equal the sort parameter; a pid asked for under
        // the wrong sort gets the same 404 as an unknown pid.
        JsonObject t = data.title(c.p("pid"));
        if (t == null || !str(t, "sort", "").equals(sort)) return fail(404, "no title " + c.p("pid", "") + " of sort " + sort);
        int pid = pid(t), fid = num(t, "fid"), price = num(t, "price"), retail = num(t, "retail");
        // The account comes from the um2 cookie and may be null, in which case is_buy is false.
        JsonObject a = data.accountByUm2(c.cookies.get("um2"));
        // A fid of 0 is taken as no family, and the subcategory fields then fall back to the
        // title's sub category.
        JsonObject family = fid != 0 ? data.family(fid) : null;
        JsonObject m = item(t);
        // The ids here are pid plus fixed offsets: 40000 for the PDF trial, 30000 for the EPUB
        // preview and 5000 for ec_id.
        String pdfTrial = Data.hasFormat(t, "pdf") ? String.valueOf(40000 + pid) : "";
        m.addProperty("description", str(t, "desc", ""));
        m.addProperty("n_desc", str(t, "desc", ""));
        m.addProperty("auth_data", authorNote(t));
        m.addProperty("classify", data.categoryName(num(t, "cid")) + (t.has("sub") ? " / " + data.categoryName(num(t, "sub")) : ""));
        m.addProperty("list", str(t, "toc", ""));
        m.addProperty("createdate", str(t, "date", ""));
        m.addProperty("file_format", str(t, "format", "").toUpperCase(Locale.ROOT));
        m.addProperty("language", "en");
        m.addProperty("iid", itemsId(t));
        m.addProperty("ec_id", 5000 + pid);
        m.addProperty("maincategory", data.categoryName(num(t, "cid")));
        m.addProperty("maincategory_id", num(t, "cid"));
        m.addProperty("subcategory", family != null ? str(family, "name", "") : data.categoryName(num(t, "sub")));
        m.addProperty("subcategory_id", family != null ? fid : num(t, "sub"));
        m.addProperty("is_buy", a != null && Data.shelfEntry(a, pid) != null);
        m.addProperty("pdf_preview", pdfTrial);
        JsonObject d = obj();
        if (sort.equals("B")) {
            m.addProperty("epub_preview", Data.hasFormat(t, "epub") ? String.valueOf(30000 + pid) : "");
            d.add("book", m);
        } else {
            // Without a family, a magazine is priced as 12 issues a year with an empty period.
            int perYear = family != null ? num(family, "issues_per_year") : 12;
            String period = family != null ? str(family, "period", "") : "";
            if (sort.equals("M")) {
                // Worked example with perYear 12, retail 100 and price 80: the half year is retail
                // 600 and selling 80*12/2=480, then *90/100 = 432; the full year is retail 1200
                // and selling 960*85/100 = 816.
                m.addProperty("h_retail_price", retail * perYear / 2);
                m.addProperty("h_selling_price", price * perYear / 2 * 90 / 100);
                m.addProperty("h_amount", perYear / 2);
                m.addProperty("half_ec_id", 6000 + pid);
                m.addProperty("y_retail_price", retail * perYear);
                m.addProperty("y_selling_price", price * perYear * 85 / 100);
                m.addProperty("y_amount", perYear);
                m.addProperty("year_ec_id", 7000 + pid);
                m.addProperty("isFree", price == 0 ? "Y" : "N");
                m.addProperty("isPreview", pdfTrial.isEmpty() ? "N" : "Y");
                m.addProperty("issue_period", period);
                d.add("mag", m);
            } else {
                // The three arrays are read by the same index: two years at 80%, one year at 85%
                // and half a year at 90%. With perYear 12, that gives 24, 12 and 6 issues.
                String[] terms = {"twoyear", "year", "halfyear"}, amounts = {"ty_amount", "y_amount", "h_amount"};
                int[] issues = {perYear * 2, perYear, perYear / 2}, percent = {80, 85, 90};
                for (int i = 0; i < 3; i++) {
                    m.addProperty(terms[i] + "_retail_price", retail * issues[i]);
                    m.addProperty(terms[i] + "_selling_price", price * issues[i] * percent[i] / 100);
                    m.addProperty(amounts[i], issues[i] + " issues");
                    // The ec_id is 6000 + pid for two years, 7000 + pid for one year and 8000 +
                    // pid for half a year.
                    m.addProperty(terms[i] + "_ec_id", (6000 + 1000 * i) + pid);
                }
                m.addProperty("characteristic", "Delivered " + period + " to your shelf");
                m.addProperty("order_information", "Subscriptions start with the next issue of " + str(family, "name", "") + ".");
                m.addProperty("notic", "Each issue stays on the shelf while the subscription lasts.");
                // For newspapers this replaces the pdf_preview set above with a full download
                // address, whatever the formats are.
                m.addProperty("pdf_preview", "https://r2capi.bookstore.example/Reading2CAPI/downloadMepub?iid=" + (40000 + pid));
                d.add("paper", m);
            }
        }
        // Other titles of the same sort, with those in the same main category first and each group
        // ordered by sales; the first six are kept.
        List<JsonObject> random = titles(o -> pid(o) != pid && str(o, "sort", "").equals(sort),
                Comparator.comparingInt((JsonObject o) -> num(o, "cid") == num(t, "cid") ? 0 : 1).thenComparing(BEST));
        d.add("random_list", items(random, 0, 6));
        // With fid 0 the predicate never matches, so titles without a family get an empty
        // issue_list.
        d.add("issue_list", items(titles(o -> fid != 0 && pid(o) != pid && num(o, "fid") == fid, NEWEST), 0, 12));
        JsonArray discounts = new JsonArray();
        for (JsonObject x : data.list("discounts")) {
            if (!str(x, "sort", "").equals(sort)) continue;
            // The discount is deep-copied so that removing sort for the reply leaves the stored
            // discount unchanged.
            JsonObject copy = x.deepCopy();
            copy.remove("sort");
            discounts.add(copy);
        }
        d.add("discount_list", discounts);
        return ok("detail of " + pid, d);
    }

    private String authorNote(JsonObject t) {
        String auth = str(t, "auth", "");
        if (auth.isEmpty()) return "Published by " + str(t, "publisher", "") + ".";
        // The count includes the title itself, so a lone author reads "has 1 title".
        int n = titles(o -> auth.equals(str(o, "auth", "")), null).size();
        return auth + " has " + n + (n == 1 ? " title" : " titles") + " in this store.";
    }

    JsonObject series(String pidParam) {
        // The parameter is first tried as a series pid; failing that, as a title pid whose series
        // field names the series.
        JsonObject s = data.find("series", "pid", pidParam);
        JsonObject t = data.title(pidParam);
        if (s == null && t != null && t.has("series")) s = data.find("series", "pid", str(t, "series", ""));
        if (s == null) return fail(404, "no series " + pidParam);
        int sp = num(s, "pid");
        // Members are ordered by date string, oldest first, and their prices are summed.
        List<JsonObject> members = titles(o -> num(o, "series") == sp, Comparator.comparing((JsonObject o) -> str(o, "date", "")));
        int retail = 0, price = 0;
        JsonArray list = new JsonArray();
        for (JsonObject o : members) {
            retail += num(o, "retail");
            price += num(o, "price");
            list.add(item(o));
        }
        // The bundle discount applies to the summed price only. Example: members priced 100, 100
        // and 50 with percent 80 give 250*80/100 = 200, while the retail sum stays at face value.
        price = price * num(s, "percent") / 100;
        return ok("series " + sp, obj("info", obj("m_pid", sp, "name", str(s, "name", ""), "cover", cover(String.valueOf(sp)),
                "retail_text", "NT$" + retail, "selling_text", "NT$" + price, "retail_price", retail, "selling_price", price,
                "multi_memo", str(s, "memo", ""), "list", list, "ec_id", 5000 + sp)));
    }

    JsonObject search(LocalServer.Call c) {
        // The keyword is trimmed and lowercased, and it is matched as a substring of name, author
        // and publisher joined by newlines, so it can't span two fields.
        String kw = c.p("kw", "").trim().toLowerCase(Locale.ROOT);
        // Pages count from 1 and lower values are raised to 1; a size of 0 or less falls back to
        // 20. Page 3 of size 20 starts at hit 40.
        int page = Math.max(1, c.i("page", 1)), size = c.i("size", 20);
        if (kw.isEmpty()) return fail(400, "kw is empty");
        if (size <= 0) size = 20;
        List<JsonObject> hits = titles(t -> (str(t, "name", "") + "\n" + str(t, "auth", "") + "\n" + str(t, "publisher", ""))
                .toLowerCase(Locale.ROOT).contains(kw), BEST);
        return ok(hits.size() + " titles for " + kw, obj("searchlist", items(hits, (page - 1) * size, size), "total", hits.size(),
                "page", page, "size", size));
    }

    JsonObject freeShipping(LocalServer.Call c) {
        JsonObject a = c.account(data, "account");
        if (a == null) return fail(401, "sign in required");
        JsonObject t = data.title(c.p("pid"));
        if (t == null) return fail(404, "no title " + c.p("pid", ""));
        if (num(t, "price") != 0) return fail(403, str(t, "name", "") + " is not free");
        // Asking again for a title already on the shelf is answered with ok and adds nothing, so
        // repeated calls never duplicate an entry.
        if (Data.shelfEntry(a, pid(t)) != null) return ok(str(t, "name", "") + " is already on the shelf", null);
        // The change is made to the account object in place, in Data's memory.
        a.getAsJsonArray("shelf").add(obj("pid", pid(t), "type", "free", "date", Data.today()));
        return ok(str(t, "name", "") + " added to the shelf", null);
    }

    JsonObject shelf(LocalServer.Call c) {
        JsonObject a = c.account(data, "account");
        if (a == null) return fail(401, "sign in required");
        String sort = c.p("sort", "");
        // Maps the sort to the reply key; any other sort is rejected before paging.
        String key = sort.equals("B") ? "booklist" : sort.equals("M") ? "maglist" : sort.equals("N") ? "newslist" : null;
        if (key == null) return fail(400, "sort must be B, M or N");
        int page = Math.max(1, c.i("page", 1)), size = c.i("size", 72);
        if (size <= 0) size = 72;
        List<JsonObject> entries = new ArrayList<>();
        // Shelf entries whose title no longer exists or has another sort are dropped, so count
        // reflects only entries that still resolve.
        for (JsonElement e : a.getAsJsonArray("shelf")) {
            JsonObject t = data.title(str(e.getAsJsonObject(), "pid", ""));
            if (t != null && str(t, "sort", "").equals(sort)) entries.add(e.getAsJsonObject());
        }
        // Newest shelf date first, with dates compared as strings.
        entries.sort(Comparator.comparing((JsonObject e) -> str(e, "date", "")).reversed());
        JsonArray info = new JsonArray();
        // Same paging as search, but with 72 entries to a page by default.
        for (int i = (page - 1) * size; i < entries.size() && info.size() < size; i++) {
            info.add(shelfInfo(entries.get(i), data.title(str(entries.get(i), "pid", ""))));
        }
        return ok("shelf of " + str(a, "account", ""), obj(key, obj("count", entries.size(), "info", info)));
    }

    /** The shelf's home page (CategoryRequest): the account's books, magazines and newspapers, newest first, the free titles and the featured ones. */
    JsonObject shelfBooks(LocalServer.Call c) {
        JsonObject a = c.account(data, "account");
        if (a == null) return fail(401, "sign in required");
        JsonObject out = new JsonObject();
        String[][] lists = {{"B", "booklist"}, {"M", "maglist"}, {"N", "newslist"}};
        // Unlike shelf, every sort is returned in one reply and nothing is paged.
        for (String[] l : lists) {
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : a.getAsJsonArray("shelf")) {
                JsonObject t = data.title(str(e.getAsJsonObject(), "pid", ""));
                if (t != null && str(t, "sort", "").equals(l[0])) entries.add(e.getAsJsonObject());
            }
            entries.sort(Comparator.comparing((JsonObject e) -> str(e, "date", "")).reversed());
            JsonArray info = new JsonArray();
            for (JsonObject e : entries) info.add(shelfInfo(e, data.title(str(e, "pid", ""))));
            out.add(l[1], obj("count", entries.size(), "info", info));
        }
        List<JsonObject> free = titles(t -> num(t, "price") == 0, NEWEST);
        out.add("freelist", items(free, 0, free.size()));
        List<JsonObject> featured = titles(t -> flag(t, "featured"), BEST);
        out.add("featuredlist", items(featured, 0, featured.size()));
        return ok("shelf home of " + str(a, "account", ""), out);
    }

    private JsonObject shelfInfo(JsonObject entry, JsonObject t) {
        // The caller must pass a title that exists, because pid and the other fields are read from
        // it directly.
        int pid = pid(t), fid = num(t, "fid");
        JsonObject family = fid != 0 ? data.family(fid) : null;
        JsonObject o = obj("sort", str(t, "sort", ""), "top_level_id", pid, "publisher", str(t, "publisher", ""), "name", str(t, "name", ""),
                "auth", str(t, "auth", ""), "translator", str(t, "translator", ""), "maincategory", data.categoryName(num(t, "cid")), "maincategory_id", num(t, "cid"),
                "subcategory", family != null ? str(family, "name", "") : data.categoryName(num(t, "sub")),
                "subcategory_id", family != null ? fid : num(t, "sub"), "cover", cover(String.valueOf(pid)),
                "type", str(entry, "type", ""), "createdate", str(t, "date", ""), "extra_media", flag(t, "media"),
                "audio_book", flag(t, "media") ? "Y" : "N", "simple_book", flag(t, "simple") ? "Y" : "N");
        // A title with both formats carries both file entries; each size is the length of what
        // Previews yields for that format.
        if (Data.hasFormat(t, "epub")) o.add("epub_mobile", file(10000 + pid, pid, Previews.epub(t).length));
        if (Data.hasFormat(t, "pdf")) o.add("udf", file(20000 + pid, pid, Previews.pdf(t).length));
        return o;
    }

    private static JsonObject file(int itemsId, int pid, int size) {
        return obj("items_id", itemsId, "file_url", "https://books.service.example/reading/downloadMepub.do?iid=" + itemsId,
                "file_size", size, "right_id", "R" + itemsId, "pid", pid);
    }

    JsonObject subscriptions(LocalServer.Call c) {
        JsonObject a = c.account(data, "account");
        if (a == null) return fail(401, "sign in required");
        String sort = c.p("sort", "");
        JsonArray out = new JsonArray();
        // An empty sort lists the subscriptions of every family; subscriptions whose family is
        // missing are skipped.
        for (JsonElement e : a.getAsJsonArray("subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject f = data.family(num(s, "fid"));
            if (f == null || !(sort.isEmpty() || str(f, "sort", "").equals(sort))) continue;
            List<JsonObject> issues = titles(t -> num(t, "fid") == num(f, "fid"), NEWEST);
            // The cover and pid come from the family's newest issue; a family with no titles gives
            // pid 0.
            int latest = issues.isEmpty() ? 0 : pid(issues.get(0));
            // The stored date must be ISO yyyy-mm-dd, or LocalDate.parse throws. It is sent as
            // epoch seconds at UTC midnight.
            out.add(obj("cover", cover(String.valueOf(latest)), "name", str(f, "name", ""), "subscribe_date", java.time.LocalDate.parse(str(s, "date", "")).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond(),
                    "pid", latest, "fid", num(f, "fid"), "order_id", str(s, "order_id", ""), "issue_amount_remain", num(s, "remain")));
        }
        return ok(out.size() + " subscriptions", out);
    }

    /** Account transfers into the account: action=query lists them; action=transfer carries out the pending ones (status
     *  "1"), moving their titles onto the account's shelf (status "3", done). */
    JsonObject transfers(LocalServer.Call c) {
        JsonObject a = c.account(data, "account");
        if (a == null) return fail(401, "sign in required");
        String action = c.p("action", "");
        // Any action other than query, transfer or recover is refused; query only lists and
        // changes nothing.
        if (!action.equals("query") && !action.equals("transfer") && !action.equals("recover")) return fail(400, "unknown action " + action);
        JsonArray out = new JsonArray();
        for (JsonObject t : data.list("transfers")) {
            // Only transfers whose udn_account equals this account's name are seen.
            if (!str(t, "udn_account", "").equals(str(a, "account", ""))) continue;
            if (action.equals("transfer") && str(t, "status", "").equals("1")) {
                // Titles already on the shelf are not added twice; the others are added as bought
                // today.
                for (JsonElement p : t.getAsJsonArray("pids"))
                    if (Data.shelfEntry(a, p.getAsInt()) == null) a.getAsJsonArray("shelf").add(obj("pid", p.getAsInt(), "type", "buy", "date", Data.today()));
                // The listed entry below shows the updated status and date, because it is built
                // after this change.
                t.addProperty("status", "3");
                t.addProperty("transfer_date", Data.today());
            }
            // recover (補購, the test screen): a done transfer's titles that left the shelf go back on it.
            if (action.equals("recover") && str(t, "status", "").equals("3"))
                for (JsonElement p : t.getAsJsonArray("pids"))
                    if (Data.shelfEntry(a, p.getAsInt()) == null) a.getAsJsonArray("shelf").add(obj("pid", p.getAsInt(), "type", "buy", "date", Data.today()));
            out.add(obj("status", str(t, "status", ""), "from_account", str(t, "from_account", ""), "udn_account", str(t, "udn_account", ""),
                    "transfer_date", str(t, "transfer_date", "")));
        }
        return ok(out.size() + " transfers", out);
    }

    /** Categories of every sort for BookCateRequest, in the shape app.category.BookCateJson reads. */
    JsonObject bookCategories() {
        JsonArray category = new JsonArray();
        for (String sort : new String[]{"B", "M", "N"}) {
            JsonArray detail = new JsonArray();
            for (JsonObject cat : data.list("categories")) {
                if (!str(cat, "sort", "").equals(sort)) continue;
                int cid = num(cat, "cid");
                JsonArray sub = new JsonArray();
                if (sort.equals("B")) {
                    for (JsonElement e : cat.getAsJsonArray("subs")) {
                        int id = num(e.getAsJsonObject(), "id");
                        sub.add(obj("subcid", id, "subcatename", str(e.getAsJsonObject(), "name", ""),
                                "subcatetotal", titles(t -> num(t, "sub") == id, null).size()));
                    }
                }
                for (JsonObject f : data.list("families")) {
                    if (num(f, "cid") != cid) continue;
                    int total = titles(t -> num(t, "fid") == num(f, "fid"), null).size();
                    if (sort.equals("M")) sub.add(obj("fid", num(f, "fid"), "magname", str(f, "name", ""), "subcatetotal", total));
                    if (sort.equals("N")) detail.add(obj("fid", num(f, "fid"), "newsname", str(f, "name", ""), "catetotal", total));
                }
                if (!sort.equals("N")) {
                    detail.add(obj("cid", cid, "catename", str(cat, "name", ""), "catetotal",
                            titles(t -> num(t, "cid") == cid, null).size(), "subdetail", sub));
                }
            }
            // A copy is needed because the loop variable can't be used in the lambda.
            String s = sort;
            category.add(obj("sort", sort, "total", titles(t -> str(t, "sort", "").equals(s), null).size(), "detail", detail));
        }
        return ok("categories", obj("category", category));
    }

    /** The titles of one category, sub-category or family for CateRequest: featured ones (first page only) and one page. */
    JsonObject categoryTitles(LocalServer.Call c) {
        // Order 3 is by sales and order 2 by price; any other value is by date.
        int id = c.i("cid", Integer.MIN_VALUE), order = c.i("order", 1);
        int page = Math.max(1, c.i("page", 1)), size = c.i("size", 20);
        if (size <= 0) size = 20;
        // The id is accepted if it names a category or a family.
        if (data.categoryName(id).isEmpty() && data.family(id) == null) return fail(404, "no category " + c.p("cid", ""));
        // The id is matched against cid, sub and fid alike, so a number used in more than one of
        // them picks up titles from each.
        Predicate<JsonObject> in = t -> num(t, "cid") == id || num(t, "sub") == id || num(t, "fid") == id;
        List<JsonObject> all = titles(in, order == 3 ? BEST : order == 2 ? CHEAPEST : NEWEST);
        // Featured titles are sent only on page 1; later pages get an empty featured section, but
        // the section itself is always present.
        List<JsonObject> featured = page == 1 ? titles(in.and(t -> flag(t, "featured")), BEST) : List.of();
        JsonArray booklist = new JsonArray();
        booklist.add(obj("type", "featuredTitles", "info", items(featured, 0, featured.size())));
        booklist.add(obj("type", "info", "info", items(all, (page - 1) * size, size)));
        return ok(all.size() + " titles in " + id, obj("booklist", booklist, "total", all.size()));
    }
}
