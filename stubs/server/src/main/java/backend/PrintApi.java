/*
 * Stand-in for the app's backend, which can't be reached: printing (Printlibrary/*). topicpdf makes a print record
 * and two HTML pages (A4, and a 384 px sticker page) carrying a QR code (ZXing) of "<page URL>?id=<record id>", which
 * the app's scanner splits on "="; recitepdf makes real PDFs (PDFBox) of the recite photos with their masks filled;
 * printTure marks a record printed (the records list shows printed ones: a preview alone makes none), delete, and
 * marking each printed question right or wrong.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.Db.where;

final class PrintApi {
    private final BackendServer s;

    PrintApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Printlibrary/topicpdf", this::questionPages);
        routes.put("Printlibrary/recitepdf", this::recitePdf);
        routes.put("Printlibrary/printTure", r -> {
            record(r, "pid").printed = true;
            return ok(null, "已记录打印");
        });
        routes.put("Printlibrary/printRecord", r -> {
            List<Object> list = new ArrayList<>();
            for (Db.PrintRecord p : where(s.db.prints, p -> p.mid == r.mid && p.printed)) {
                long right = p.marks.values().stream().filter(v -> v == 1).count();
                list.add(0, map("id", String.valueOf(p.id), "print_name", p.name, "add_time", p.add_time,
                        "totalnum", questions(p).size() + "题", "annotation", p.marks.isEmpty() ? 0 : 1, "rightnum", right + "题"));
            }
            return list;
        });
        routes.put("Printlibrary/delRecord", r -> {
            s.db.prints.remove(record(r, "id"));
            return ok(null, "删除成功");
        });
        routes.put("Printlibrary/getPrintRecord", r -> {
            Db.PrintRecord p = record(r, "id");
            List<Object> list = new ArrayList<>();
            for (Db.Question q : questions(p)) {
                Integer mark = p.marks.get(q.id);
                list.add(map("id", String.valueOf(q.id), "title", q.title, "img_url", q.img_url, "misexplain_img", q.misexplain_img,
                        "positive_solution", q.solution_url, "annotation", mark == null ? 0 : 1, "result", mark == null ? 0 : mark));
            }
            return list;
        });
        routes.put("Printlibrary/annotation", r -> {
            Db.PrintRecord p = record(r, "id");
            long id = r.id("r_id");
            if (!p.ids.contains(id)) throw new Fail("该题不在这次打印中");
            p.marks.put(id, r.s("result").equals("1") ? 1 : 0);
            return ok(null, "已批改");
        });
    }

    private Db.PrintRecord record(Req r, String param) {
        return r.item(Db.byId(s.db.prints, r.id(param)), false);
    }

    private List<Db.Question> questions(Db.PrintRecord p) {
        List<Db.Question> list = new ArrayList<>();
        for (long id : p.ids) if (Db.byId(s.db.questions, id) != null) list.add(Db.byId(s.db.questions, id));
        return list;
    }

    private static List<Long> ids(Req r) {
        List<Long> ids = new ArrayList<>();
        for (String id : r.s("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Fail("参数错误：ids");
                }
            }
        }
        if (ids.isEmpty()) throw new Fail("请选择要打印的内容");
        return ids;
    }

    private Object questionPages(Req r) throws IOException, WriterException {
        Db.PrintRecord p = new Db.PrintRecord();
        for (long id : ids(r)) p.ids.add(r.item(Db.byId(s.db.questions, id), false).id);
        p.id = s.db.newId();
        p.mid = r.mid;
        p.add_time = s.now();
        p.name = "错题打印 " + p.add_time.substring(0, 16);
        s.db.prints.add(p);
        String a4 = "print-" + p.id + "-a4.html", sticker = "print-" + p.id + "-paster.html";
        BitMatrix qr = new QRCodeWriter().encode(s.url(a4) + "?id=" + p.id, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < qr.getWidth(); x++) {
            for (int y = 0; y < qr.getHeight(); y++) image.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String qrUrl = s.write("print-" + p.id + "-qr.png", png.toByteArray());
        s.write(a4, page(p, qrUrl, "width:190mm;margin:10mm auto", 160));
        s.write(sticker, page(p, qrUrl, "width:384px;margin:0", 120));
        return ok(map("Aurl", s.url(a4), "Paster", s.url(sticker), "pid", p.id), "生成成功");
    }

    private byte[] page(Db.PrintRecord p, String qrUrl, String bodyStyle, int qrSize) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(p.name))
                .append("</title><style>body{").append(bodyStyle).append(";font-size:14px}img.q{max-width:100%}</style></head><body>")
                .append("<div style=\"overflow:hidden\"><img src=\"").append(qrUrl).append("\" width=\"").append(qrSize)
                .append("\" style=\"float:right\"><h3>").append(escape(p.name)).append("</h3></div>");
        int n = 0;
        for (Db.Question q : questions(p)) {
            html.append("<div class=\"question\"><b>").append(++n).append(".</b> [").append(escape(q.subject_name)).append("] ")
                    .append(q.title);
            if (!q.img_url.isEmpty()) html.append("<img class=\"q\" src=\"").append(q.img_url).append("\">");
            html.append("</div>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One PDF page per recite in each paper size: the photo, scaled to fit, with its masks filled black. */
    private Object recitePdf(Req r) throws IOException {
        List<Db.Recite> recites = new ArrayList<>();
        for (long id : ids(r)) recites.add(r.item(Db.byId(s.db.recites, id), false));
        String n = BackendServer.fileId();
        Map<String, Object> urls = map("A4", null, "A5", null, "A6", null, "Paster", null);
        for (String size : List.of("A4", "A5", "A6")) {
            PDRectangle box = size.equals("A4") ? PDRectangle.A4 : size.equals("A5") ? PDRectangle.A5 : PDRectangle.A6;
            try (PDDocument doc = new PDDocument()) {
                for (Db.Recite x : recites) {
                    PDPage pdfPage = new PDPage(box);
                    doc.addPage(pdfPage);
                    byte[] photo = s.read(x.img_url);
                    if (photo == null) continue;
                    PDImageXObject image;
                    try {
                        image = PDImageXObject.createFromByteArray(doc, photo, "recite-" + x.id);
                    } catch (IOException | IllegalArgumentException e) {
                        continue;
                    }
                    float margin = 20, scale = Math.min((box.getWidth() - 2 * margin) / image.getWidth(), (box.getHeight() - 2 * margin) / image.getHeight());
                    float w = image.getWidth() * scale, h = image.getHeight() * scale, left = (box.getWidth() - w) / 2, bottom = box.getHeight() - margin - h;
                    try (PDPageContentStream content = new PDPageContentStream(doc, pdfPage)) {
                        content.drawImage(image, left, bottom, w, h);
                        content.setNonStrokingColor(Color.BLACK);
                        JsonArray masks = masks(x.coordinate);
                        for (JsonElement e : masks) {
                            JsonObject m = e.getAsJsonObject();
                            float mx = m.get("x").getAsFloat(), my = m.get("y").getAsFloat(), mw = m.get("width").getAsFloat(), mh = m.get("height").getAsFloat();
                            content.addRect(left + mx * w, bottom + (1 - my - mh) * h, mw * w, mh * h);
                        }
                        if (masks.size() > 0) content.fill();
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                doc.save(out);
                urls.put(size, s.write("recite-" + n + "-" + size + ".pdf", out.toByteArray()));
            }
        }
        return ok(urls, "生成成功");
    }

    private static JsonArray masks(String coordinate) {
        try {
            return JsonParser.parseString(coordinate.replace("&quot;", "\"")).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
