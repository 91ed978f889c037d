/*
 * MothWebService: a small stand-in of the Moth app's REST web service ("MothAppWebService"), which is not part of this
 * project and can't be had. It is written from the app's callers (what they send, what they parse) and the rules in
 * ../shared/webservice.md. Every record lives in memory, seeded from stubs/seed.json; every answer is computed from them.
 * Run from the project root:  java -cp <classes>:<gson.jar> io.moth.stub.MothWebService   (127.0.0.1:8080)
 */
package io.moth.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MothWebService {

    private static final String BASE = "/MothAppWebService/webresources/moth/";
    private static final String SEED = "stubs/seed.json";
    /** Closing date of a cash session that is still open. */
    private static final String ABERTO = "01/01/0001 00:00:00";
    /** table, id field, form parameter of save/upd (null: no plain CRUD). */
    private static final String[][] TABLES = {
            {"caixas", "idCaixa", "caixa"}, {"combos", "idCombo", "combo"},
            {"consumacoes", "idConsumacao", "consumacao"}, {"funcionarios", "idFuncionario", "funcionario"},
            {"listasportaria", "idListaPortaria", "listasportaria"}, {"pessoaslistas", "idPessoaLista", "pessoaslistas"},
            {"produtos", "idProduto", "produto"}, {"tipoingresso", "idTipoIngresso", "tipoingresso"},
            {"tipoveiculos", "idTipoVeiculo", "tipoveiculos"}, {"estoque", "idEstoque", "estoque"},
            {"sangrias", "idSangria", "sangria"}, {"veiculos", "idVeiculo", "veiculos"},
            {"clientes", "idCliente", "cliente"}, {"caixasgestao", "idCaixaGestao", "caixagestao"},
            {"comandas", "idComanda", null}, {"fechadas", "idComanda", null}, {"entradas", "idEntrada", null},
            {"saidas", "idSaida", null}, {"portaria", "idPortaria", null},
            {"caixafuncionarios", "idFuncionarioCaixa", null}, {"comboprodutos", "idComboProduto", null}};
    /** Date set by the stand-in when a record of that table is created (and kept by upd). */
    private static final Map<String, String> CREATED = new HashMap<>();

    static {
        CREATED.put("estoque", "dataEntrada");
        CREATED.put("sangrias", "dataSangria");
        CREATED.put("veiculos", "dataEntrada");
        CREATED.put("entradas", "dataEntrada");
        CREATED.put("saidas", "dataSaida");
        CREATED.put("portaria", "dataentrada");
    }

    /** One company database: its Bd record and its tables. "comandas" holds the open comandas, "fechadas" the closed. */
    private static class Db {
        JsonObject bd;
        final Map<String, List<JsonObject>> t = new HashMap<>();
        final Map<String, Integer> seq = new HashMap<>();
    }

    /** One taking of a register: date, value, payment (0 cash, other card), employee. */
    private static class Mov {
        final String data;
        final double valor;
        final boolean cartao;
        final int func;

        Mov(String data, double valor, int pagamento, int func) {
            this.data = data;
            this.valor = valor;
            this.cartao = pagamento != 0;
            this.func = func;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private final HttpServer server;
    private List<Db> dbs;
    private Db db;

    private MothWebService(int port) throws IOException {
        fmt.setLenient(false);
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MothWebService start(int port) {
        try {
            return new MothWebService(port);
        } catch (IOException e) {
            throw new IllegalStateException("Não foi possível iniciar o serviço na porta " + port, e);
        }
    }

    public static void main(String[] args) {
        start(8080);
        System.out.println("MothWebService em http://127.0.0.1:8080" + BASE);
    }

    /** Reloads the seed: the store is as at start. */
    public synchronized void reset() {
        try {
            JsonObject seed = gson.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8),
                    JsonObject.class);
            List<Db> novos = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("databases")) {
                Db d = new Db();
                d.bd = e.getAsJsonObject().getAsJsonObject("bd");
                JsonObject tabelas = e.getAsJsonObject().getAsJsonObject("tables");
                for (String[] tb : TABLES) {
                    List<JsonObject> l = new ArrayList<>();
                    int max = 0;
                    if (tabelas.has(tb[0])) {
                        for (JsonElement r : tabelas.getAsJsonArray(tb[0])) {
                            l.add(r.getAsJsonObject());
                            max = Math.max(max, i(r.getAsJsonObject(), tb[1]));
                        }
                    }
                    d.t.put(tb[0], l);
                    d.seq.put(tb[0], max);
                }
                novos.add(d);
            }
            dbs = novos;
        } catch (IOException e) {
            throw new IllegalStateException("Seed não encontrado: " + Paths.get(SEED).toAbsolutePath(), e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(BASE)) {
                throw new NaoEncontrado(path);
            }
            String[] parts = path.substring(BASE.length()).split("/");
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            form(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
            out = route(parts[0], parts.length > 1 ? parts[1] : "", p);
        } catch (NaoEncontrado e) {
            code = 404;
            out = "Não encontrado: " + e.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            out = e.toString();
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        boolean json = out.startsWith("{") || out.startsWith("[");
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static class NaoEncontrado extends RuntimeException {
        NaoEncontrado(String s) {
            super(s);
        }
    }

    /** Query string and form body (the body repeats the query: the first value wins). */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                p.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private String route(String res, String act, Map<String, String> p) {
        if (res.equals("funcionarios") && act.equals("funcionarioLogin")) {
            return login(p.get("sLogin"), p.get("sSenha"));
        }
        db = null;
        for (Db d : dbs) {
            if (String.valueOf(i(d.bd, "idBD")).equals(p.get("idBd"))) {
                db = d;
            }
        }
        if (db == null) {
            throw new IllegalArgumentException("idBd desconhecido: " + p.get("idBd"));
        }
        switch (res + "/" + act) {
            case "funcionarios/funcionarioCaixa": return funcionarioCaixa(num(p.get("idCaixa")));
            case "combos/produtosCombo": return produtosCombo(num(p.get("idCombo")), num(p.get("tipo")));
            case "produtos/listbar": return listBar(num(p.get("tipo")));
            case "comandas/buscasaldo": return buscaSaldo(p.get("rfid"));
            case "comandas/buscarrfid": return toJson(comandaOut(aberta(p.get("rfid"))));
            case "comandas/buscahistorico": return buscaHistorico(p.get("rfid"));
            case "comandas/save": case "comandas/upd": return creditaComanda(p);
            case "barevento/save": return barEvento(arr(p.get("saidas")), num(p.get("valortotal")));
            case "bar/save": return barSave(arr(p.get("saidas")), p.get("qrcode"), p.get("mesa"));
            case "entradas/save": return fechaConta(obj(p.get("cliente")), obj(p.get("entrada")));
            case "entradas/del": return del("entradas", p);
            case "saidas/del": return del("saidas", p);
            case "saidas/listapedidos": return listaPedidos(num(p.get("tipo")));
            case "saidas/updEntrega": return entrega(num(p.get("idSaida")), null, 0);
            case "saidas/updEntregaMesa": return entrega(0, p.get("mesa"), num(p.get("tipo")));
            case "clientes/save": return clienteSave(obj(p.get("cliente")), num(p.get("idComanda")));
            case "clientes/buscarcpf": return buscaCpf(p.get("documento"));
            case "clientes/updComanda": return clienteComanda(num(p.get("idCliente")), p.get("rfid"),
                    num(p.get("idFuncionario")));
            case "portaria/save": return portaria(arr(p.get("portaria")));
            case "veiculos/buscarplaca": return buscaPlaca(p.get("placa"));
            case "caixasgestao/dataabertura": return fmt.format(new Date());
            case "caixasgestao/buscarfechamento": return buscaFechamento(num(p.get("idCaixaGestao")), num(p.get("tipoCaixa")));
            case "caixasgestao/save": return gestaoSave(obj(p.get("caixagestao")));
            case "caixasgestao/upd": return gestaoFecha(obj(p.get("caixagestao")));
            case "relatorios/estoque": return relEstoque();
            case "relatorios/fechamento": return relFechamento(num(p.get("filtro")));
            case "relatorios/produtostotais": return relProdutos(num(p.get("filtro")));
            case "relatorios/totais": return relTotais(num(p.get("tipo")), num(p.get("filtro")));
            default:
        }
        String[] tb = table(res);
        if (tb != null && tb[2] != null) {
            switch (act) {
                case "list": return list(res, p);
                case "save": case "upd": return save(res, obj(p.get(tb[2])), p);
                case "del": return del(res, p);
                default:
            }
        }
        throw new NaoEncontrado(res + "/" + act);
    }

    // ---------------------------------------------------------------- store helpers

    private static String[] table(String name) {
        for (String[] tb : TABLES) {
            if (tb[0].equals(name)) {
                return tb;
            }
        }
        return null;
    }

    private List<JsonObject> t(String name) {
        return db.t.get(name);
    }

    private JsonObject find(String name, int id) {
        for (JsonObject o : t(name)) {
            if (i(o, table(name)[1]) == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject insert(String name, JsonObject o) {
        int id = db.seq.get(name) + 1;
        db.seq.put(name, id);
        o.addProperty(table(name)[1], id);
        if (CREATED.containsKey(name)) {
            o.addProperty(CREATED.get(name), fmt.format(new Date()));
        }
        t(name).add(o);
        return o;
    }

    private static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    private static int i(JsonObject o, String k) {
        return has(o, k) ? (int) Math.round(o.get(k).getAsDouble()) : 0;
    }

    private static double d(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsDouble() : 0.0;
    }

    private static String s(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsString() : "";
    }

    private static int num(String v) {
        try {
            return (int) Math.round(Double.parseDouble(v.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonObject obj(String json) {
        JsonObject o = json == null ? null : gson.fromJson(json, JsonObject.class);
        if (o == null) {
            throw new IllegalArgumentException("Objeto JSON ausente");
        }
        return o;
    }

    private List<JsonObject> arr(String json) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = json == null ? null : gson.fromJson(json, JsonArray.class);
        if (a != null) {
            for (JsonElement e : a) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    private String toJson(Object o) {
        return gson.toJson(o);
    }

    private static double r2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private Date date(String s) {
        try {
            return s == null ? null : fmt.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private boolean entre(String data, Date ini, Date fim) {
        Date x = date(data);
        return x != null && (ini == null || !x.before(ini)) && (fim == null || !x.after(fim));
    }

    /** filtro = position in R.array.filtroperiodo: 0 today, 1 yesterday, 2 last 7 days, 3 this month, 4 last month, 5 all. */
    private boolean periodo(String data, int filtro) {
        if (filtro < 0 || filtro > 4) {
            return true;
        }
        Date x = date(data);
        Date[] de = {dia(0, 0), dia(-1, 0), dia(-6, 0), dia(0, 1), dia(0, 2)};
        Date[] ate = {dia(1, 0), dia(0, 0), dia(1, 0), dia(1, 0), dia(0, 1)};
        return x != null && !x.before(de[filtro]) && x.before(ate[filtro]);
    }

    /** Today 00:00 plus dias days; with mes > 0, the first day of the month mes - 1 months back. */
    private static Date dia(int dias, int mes) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dias);
        if (mes > 0) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, 1 - mes);
        }
        return c.getTime();
    }

    private List<JsonObject> sorted(List<JsonObject> l, Comparator<JsonObject> c) {
        List<JsonObject> r = new ArrayList<>(l);
        r.sort(c);
        return r;
    }

    private static Comparator<JsonObject> by(String k) {
        return Comparator.comparingInt(o -> i(o, k));
    }

    private static Comparator<JsonObject> byName(String k) {
        return (a, b) -> s(a, k).compareToIgnoreCase(s(b, k));
    }

    // ---------------------------------------------------------------- plain records

    private String list(String name, Map<String, String> p) {
        int tipo = num(p.get("tipo"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : sorted(t(name), by(table(name)[1]))) {
            boolean ok = true;
            switch (name) {
                case "caixas": ok = tipo != 1 || i(o, "ativo") == 1; break;
                case "consumacoes": ok = tipo != 1 || i(o, "retiradaConsumacao") == 0; break;
                case "produtos": ok = tipo != 3 || i(o, "estoque") == 1; break;
                case "listasportaria": ok = tipo != 0 || i(o, "ativo") == 1; break;
                case "pessoaslistas":
                    ok = num(p.get("idListaPortaria")) == 0 || i(o, "idListaPortaria") == num(p.get("idListaPortaria"));
                    break;
                case "estoque":
                    o = o.deepCopy();
                    o.addProperty("nomeProduto", s(find("produtos", i(o, "idProduto")), "nomeProduto"));
                    break;
                case "clientes": o = cliente(o); break;
                default:
            }
            if (ok) {
                r.add(o);
            }
        }
        if (name.equals("estoque")) {
            r.sort(byName("nomeProduto"));
        } else if (name.equals("caixasgestao")) {
            r.sort(by("idCaixa"));
        }
        return toJson(r);
    }

    /** save gives the next id, upd replaces the record by id but keeps a stored creation date sent as "" (a client's
     *  valor is never stored: it is computed, see cliente()). */
    private String save(String name, JsonObject o, Map<String, String> p) {
        String idKey = table(name)[1];
        JsonObject old = find(name, i(o, idKey));
        if (old == null) {
            insert(name, o);
        } else {
            String keep = CREATED.get(name);
            if (keep != null && (!has(o, keep) || s(o, keep).isEmpty() || d0(o, keep))) {
                o.add(keep, old.get(keep));
            }
            t(name).set(t(name).indexOf(old), o);
        }
        int id = i(o, idKey);
        if (name.equals("caixas")) {
            t("caixafuncionarios").removeIf(l -> i(l, "idCaixa") == id);
            for (JsonObject f : arr(p.get("funcionarios"))) {
                JsonObject l = new JsonObject();
                l.addProperty("idCaixa", id);
                l.addProperty("idFuncionario", i(f, "idFuncionario"));
                insert("caixafuncionarios", l);
            }
        } else if (name.equals("combos")) {
            t("comboprodutos").removeIf(l -> i(l, "idCombo") == id);
            for (JsonObject cp : arr(p.get("comboprodutos"))) {
                JsonObject l = new JsonObject();
                l.addProperty("idCombo", id);
                l.addProperty("idProduto", i(cp, "idProduto"));
                l.addProperty("unidadeSaida", d(cp, "unidadeSaida"));
                insert("comboprodutos", l);
            }
        }
        return toJson(o);
    }

    private static boolean d0(JsonObject o, String k) {
        try {
            return o.get(k).getAsDouble() == 0.0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private String del(String name, Map<String, String> p) {
        String idKey = table(name)[1];
        int id = num(p.get(idKey));
        t(name).removeIf(o -> i(o, idKey) == id);
        if (name.equals("caixas")) {
            t("caixafuncionarios").removeIf(l -> i(l, "idCaixa") == id);
        } else if (name.equals("combos")) {
            t("comboprodutos").removeIf(l -> i(l, "idCombo") == id);
        }
        return "1";
    }

    // ---------------------------------------------------------------- login, registers, combos, products

    private String login(String sLogin, String sSenha) {
        String l = sLogin == null ? "" : sLogin;
        int at = l.lastIndexOf('@');
        for (Db d : dbs) {
            if (at >= 0 && s(d.bd, "NomeBd").equalsIgnoreCase(l.substring(at + 1).trim())) {
                JsonObject r = new JsonObject();
                r.add("bd", d.bd);
                r.add("funcionario", new JsonObject());
                for (JsonObject f : d.t.get("funcionarios")) {
                    if (s(f, "loginFuncionario").equals(l.substring(0, at)) && s(f, "senhaFuncionario").equals(sSenha)) {
                        r.add("funcionario", f);
                    }
                }
                return toJson(r);
            }
        }
        return "Empresa Incorreta!";
    }

    private Set<Integer> acessoCaixa(int idCaixa) {
        Set<Integer> r = new HashSet<>();
        for (JsonObject l : t("caixafuncionarios")) {
            if (i(l, "idCaixa") == idCaixa) {
                r.add(i(l, "idFuncionario"));
            }
        }
        return r;
    }

    private String funcionarioCaixa(int idCaixa) {
        Set<Integer> acesso = acessoCaixa(idCaixa);
        JsonArray r = new JsonArray();
        for (JsonObject f : sorted(t("funcionarios"), by("idFuncionario"))) {
            if (i(f, "ativoFuncionario") == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("idFuncionarioCaixa", 0);
                o.addProperty("idCaixa", idCaixa);
                o.addProperty("idFuncionario", i(f, "idFuncionario"));
                o.addProperty("nomeFuncionario", s(f, "nomeFuncionario"));
                o.addProperty("bAcessoCaixa", acesso.contains(i(f, "idFuncionario")));
                r.add(o);
            }
        }
        return toJson(r);
    }

    /** The active products of the spinner's type (the card, id 1, is not a combo item); a product not yet in the
     *  combo is offered with its own unidadeSaidaProduto. */
    private String produtosCombo(int idCombo, int tipo) {
        JsonArray r = new JsonArray();
        for (JsonObject pr : sorted(t("produtos"), byName("nomeProduto"))) {
            if (i(pr, "ativoProduto") != 1 || i(pr, "tipoProduto") != tipo || i(pr, "idProduto") <= 1) {
                continue;
            }
            JsonObject link = null;
            for (JsonObject l : t("comboprodutos")) {
                if (idCombo > 0 && i(l, "idCombo") == idCombo && i(l, "idProduto") == i(pr, "idProduto")) {
                    link = l;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("idComboProduto", i(link, "idComboProduto"));
            o.addProperty("idCombo", idCombo);
            o.addProperty("idProduto", i(pr, "idProduto"));
            o.addProperty("unidadeSaida", link != null ? d(link, "unidadeSaida") : d(pr, "unidadeSaidaProduto"));
            o.addProperty("descricaoProduto", s(pr, "nomeProduto"));
            o.addProperty("bCombo", link != null);
            r.add(o);
        }
        return toJson(r);
    }

    /** tipoProduto / combo tipo 0 bar, 1 kitchen, 2 both; listbar tipo 1 bar, 2 kitchen, 3 all. */
    private static boolean doLocal(int tipoProduto, int tipo) {
        return tipo == 3 || tipoProduto == 2 || tipoProduto == tipo - 1;
    }

    private String listBar(int tipo) {
        JsonArray r = new JsonArray();
        for (JsonObject pr : sorted(t("produtos"), byName("nomeProduto"))) {
            if (i(pr, "ativoProduto") == 1 && doLocal(i(pr, "tipoProduto"), tipo)) {
                JsonObject o = pr.deepCopy();
                o.addProperty("valorProduto", d(pr, "valorProduto"));
                o.addProperty("combo", 0);
                r.add(o);
            }
        }
        for (JsonObject c : sorted(t("combos"), byName("descricao"))) {
            if (i(c, "ativo") == 1 && doLocal(i(c, "tipo"), tipo)) {
                JsonObject o = new JsonObject();
                o.addProperty("idProduto", i(c, "idCombo"));
                o.addProperty("ativoProduto", 1);
                o.addProperty("nomeProduto", s(c, "descricao"));
                o.addProperty("valorProduto", d(c, "valor"));
                o.addProperty("tipoProduto", i(c, "tipo"));
                o.addProperty("estoque", 0);
                o.addProperty("combo", 1);
                r.add(o);
            }
        }
        return toJson(r);
    }

    // ---------------------------------------------------------------- comandas (cards), sales, orders

    private JsonObject aberta(String rfid) {
        for (JsonObject c : t("comandas")) {
            if (s(c, "rfid").equals(rfid)) {
                return c;
            }
        }
        return null;
    }

    private JsonObject comanda(int id) {
        JsonObject c = find("comandas", id);
        return c != null ? c : find("fechadas", id);
    }

    private double saldo(int idComanda) {
        double v = 0;
        for (JsonObject e : t("entradas")) {
            v += i(e, "idComanda") == idComanda ? d(e, "valorEntrada") : 0;
        }
        for (JsonObject sa : t("saidas")) {
            v -= i(sa, "idComanda") == idComanda ? d(sa, "valorSaida") : 0;
        }
        return r2(v);
    }

    /** The comanda with its balance, {} when none. */
    private JsonObject comandaOut(JsonObject c) {
        if (c == null) {
            return new JsonObject();
        }
        JsonObject r = c.deepCopy();
        r.addProperty("valorComanda", saldo(i(c, "idComanda")));
        r.addProperty("idCliente", i(c, "idCliente"));
        r.addProperty("mesa", i(c, "mesa"));
        return r;
    }

    private String buscaSaldo(String rfid) {
        JsonObject r = new JsonObject();
        r.add("comanda", comandaOut(aberta(rfid)));
        return toJson(r);
    }

    private JsonObject novaComanda(String rfid, int mesa) {
        JsonObject c = new JsonObject();
        c.addProperty("rfid", rfid);
        c.addProperty("valorComanda", 0.0);
        c.addProperty("idCliente", 0);
        c.addProperty("mesa", mesa);
        return insert("comandas", c);
    }

    private void entrada(JsonObject e, int idComanda, int idFuncionario) {
        JsonObject o = new JsonObject();
        o.addProperty("idCaixa", i(e, "idCaixa"));
        o.addProperty("idFuncionario", idFuncionario);
        o.addProperty("idComanda", idComanda);
        for (String k : new String[]{"consuma", "organizacao", "devolucao", "tipoPagamento"}) {
            o.addProperty(k, i(e, k));
        }
        o.addProperty("valorEntrada", r2(d(e, "valorEntrada")));
        insert("entradas", o);
    }

    /** The card itself (product id 1) sold to a new comanda at its price, handed over at once. */
    private void cartao(int idComanda, int idFuncionario) {
        JsonObject pr = find("produtos", 1);
        JsonObject sa = new JsonObject();
        sa.addProperty("idProduto", 1);
        sa.addProperty("idFuncionario", idFuncionario);
        sa.addProperty("idComanda", idComanda);
        sa.addProperty("quantidade", 1);
        sa.addProperty("entregue", 1);
        sa.addProperty("valorSaida", d(pr, "valorProduto"));
        sa.addProperty("nomeProduto", s(pr, "nomeProduto"));
        sa.addProperty("obs", "");
        sa.addProperty("dataEntrega", fmt.format(new Date()));
        insert("saidas", sa);
    }

    /** comandas/save (new card; an rfid that already has an open comanda is credited like upd) and comandas/upd. */
    private String creditaComanda(Map<String, String> p) {
        JsonObject c = obj(p.get("comanda"));
        JsonObject e = obj(p.get("entrada"));
        JsonObject cm = find("comandas", i(c, "idComanda"));
        if (cm == null) {
            cm = aberta(s(c, "rfid"));
        }
        if (cm == null) {
            if (s(c, "rfid").isEmpty()) {
                return "-1";
            }
            cm = novaComanda(s(c, "rfid"), 0);
            entrada(e, i(cm, "idComanda"), i(e, "idFuncionario"));
            cartao(i(cm, "idComanda"), i(e, "idFuncionario"));
        } else {
            entrada(e, i(cm, "idComanda"), i(e, "idFuncionario"));
        }
        JsonObject cs = has(p, "consumacao") ? find("consumacoes", i(obj(p.get("consumacao")), "idConsumacao")) : null;
        if (cs != null) {
            cs.addProperty("retiradaConsumacao", 1);
            cs.addProperty("dataRetirada", fmt.format(new Date()));
        }
        return toJson(comandaOut(cm));
    }

    private static boolean has(Map<String, String> p, String k) {
        return p.get(k) != null && !p.get(k).isEmpty();
    }

    /** The client with its credit: valor = the balance of its open comandas; {} when none. */
    private JsonObject cliente(JsonObject cl) {
        if (cl == null) {
            return new JsonObject();
        }
        JsonObject r = cl.deepCopy();
        double v = 0;
        for (JsonObject c : t("comandas")) {
            v += i(c, "idCliente") == i(cl, "idCliente") ? saldo(i(c, "idComanda")) : 0;
        }
        r.addProperty("valor", r2(v));
        return r;
    }

    private JsonArray saidasOut(int idComanda) {
        JsonArray r = new JsonArray();
        for (JsonObject sa : sorted(t("saidas"), by("idSaida"))) {
            if (i(sa, "idComanda") == idComanda) {
                JsonObject o = new JsonObject();
                o.addProperty("idSaida", i(sa, "idSaida"));
                o.addProperty("dataSaida", s(sa, "dataSaida"));
                o.addProperty("valorSaida", money(d(sa, "valorSaida")));
                o.addProperty("quantidade", String.valueOf(i(sa, "quantidade")));
                o.addProperty("nomeProduto", s(sa, "nomeProduto"));
                r.add(o);
            }
        }
        return r;
    }

    private String buscaHistorico(String rfid) {
        JsonObject c = aberta(rfid);
        JsonObject r = new JsonObject();
        if (i(db.bd, "Tipo") != 0) {
            if (c == null) {
                return "Cliente não localizado!";
            }
            r.add("cliente", comandaOut(c));
            r.add("saidas", saidasOut(i(c, "idComanda")));
            return toJson(r);
        }
        int id = c == null ? -1 : i(c, "idComanda");
        r.add("comanda", c == null ? JsonNull.INSTANCE : comandaOut(c));
        r.add("cliente", cliente(c == null ? null : find("clientes", i(c, "idCliente"))));
        JsonArray en = new JsonArray();
        for (JsonObject e : sorted(t("entradas"), by("idEntrada"))) {
            if (i(e, "idComanda") == id) {
                JsonObject o = new JsonObject();
                o.addProperty("idEntrada", i(e, "idEntrada"));
                o.addProperty("dataEntrada", s(e, "dataEntrada"));
                o.addProperty("valorEntrada", money(d(e, "valorEntrada")));
                for (String k : new String[]{"tipoPagamento", "consuma", "organizacao", "devolucao"}) {
                    o.addProperty(k, String.valueOf(i(e, k)));
                }
                en.add(o);
            }
        }
        r.add("entradas", en);
        r.add("saidas", saidasOut(id));
        return toJson(r);
    }

    /** Stores the order lines of a comanda: dated, not delivered, named after their product or combo. */
    private void saidas(List<JsonObject> l, int idComanda) {
        String agora = fmt.format(new Date());
        for (JsonObject sa : l) {
            JsonObject o = sa.deepCopy();
            o.addProperty("idComanda", idComanda);
            o.addProperty("entregue", 0);
            o.addProperty("dataEntrega", "");
            boolean combo = i(sa, "idCombo") > 0;
            JsonObject pr = combo ? find("combos", i(sa, "idCombo")) : find("produtos", i(sa, "idProduto"));
            o.addProperty("nomeProduto", s(pr, combo ? "descricao" : "nomeProduto"));
            insert("saidas", o).addProperty("dataSaida", agora);
        }
    }

    private String barEvento(List<JsonObject> l, double valortotal) {
        JsonObject c = l.isEmpty() ? null : find("comandas", i(l.get(0), "idComanda"));
        if (c == null) {
            return "-1";
        }
        if (saldo(i(c, "idComanda")) < valortotal) {
            return "2";
        }
        saidas(l, i(c, "idComanda"));
        return "1";
    }

    private String barSave(List<JsonObject> l, String qrcode, String mesa) {
        if (qrcode == null || qrcode.isEmpty() || l.isEmpty()) {
            return "-1";
        }
        int m;
        try {
            m = Integer.parseInt(mesa.trim());
        } catch (RuntimeException e) {
            return "-1";
        }
        JsonObject c = aberta(qrcode);
        if (c == null) {
            c = novaComanda(qrcode, m);
        }
        c.addProperty("mesa", m);
        saidas(l, i(c, "idComanda"));
        return "1";
    }

    /** entradas/save (bar checkout): the entrada goes to the open comanda of cliente.rfid, which is then closed. */
    private String fechaConta(JsonObject cliente, JsonObject e) {
        JsonObject c = aberta(s(cliente, "rfid"));
        if (c == null) {
            return "-1";
        }
        entrada(e, i(c, "idComanda"), i(e, "idFuncionario"));
        t("comandas").remove(c);
        t("fechadas").add(c);
        return "1";
    }

    /** A line's place: kitchen when its product/combo is of tipo 1 (Cozinha), else bar (Bar/Cozinha counts as bar). */
    private int local(JsonObject sa) {
        return i(sa, "idCombo") > 0 ? (i(find("combos", i(sa, "idCombo")), "tipo") == 1 ? 1 : 0)
                : (i(find("produtos", i(sa, "idProduto")), "tipoProduto") == 1 ? 1 : 0);
    }

    private String listaPedidos(int tipo) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject sa : t("saidas")) {
            if (i(sa, "entregue") == 0 && local(sa) == tipo) {
                JsonObject o = new JsonObject();
                o.addProperty("mesa", i(comanda(i(sa, "idComanda")), "mesa"));
                o.addProperty("data", s(sa, "dataSaida"));
                o.addProperty("idSaida", i(sa, "idSaida"));
                o.addProperty("nomeProduto", s(sa, "nomeProduto"));
                o.addProperty("qtde", i(sa, "quantidade"));
                o.addProperty("observacao", s(sa, "obs"));
                r.add(o);
            }
        }
        r.sort(by("mesa").thenComparing(o -> date(s(o, "data")), Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(by("idSaida")));
        return toJson(r);
    }

    private String entrega(int idSaida, String mesa, int tipo) {
        for (JsonObject sa : t("saidas")) {
            boolean ok = mesa == null ? i(sa, "idSaida") == idSaida
                    : i(sa, "entregue") == 0 && local(sa) == tipo
                    && String.valueOf(i(comanda(i(sa, "idComanda")), "mesa")).equals(mesa.trim());
            if (ok) {
                sa.addProperty("entregue", 1);
                sa.addProperty("dataEntrega", fmt.format(new Date()));
            }
        }
        return "1";
    }

    // ---------------------------------------------------------------- clients, door, vehicles

    private String clienteSave(JsonObject cl, int idComanda) {
        cl.addProperty("valor", 0.0);
        JsonObject old = find("clientes", i(cl, "idCliente"));
        if (old == null) {
            insert("clientes", cl);
        } else {
            t("clientes").set(t("clientes").indexOf(old), cl);
        }
        JsonObject c = comanda(idComanda);
        if (c != null) {
            c.addProperty("idCliente", i(cl, "idCliente"));
        }
        return toJson(cliente(cl));
    }

    private String buscaCpf(String documento) {
        for (JsonObject cl : t("clientes")) {
            if (s(cl, "cpf").equals(documento)) {
                return toJson(cliente(cl));
            }
        }
        return "{}";
    }

    /** Links the client to a new card: the credit of the client's open comandas moves to the comanda of rfid
     *  (created if none, paying the card), and those old comandas are closed. */
    private String clienteComanda(int idCliente, String rfid, int idFuncionario) {
        if (find("clientes", idCliente) == null || rfid == null || rfid.isEmpty()) {
            return "-1";
        }
        JsonObject nova = aberta(rfid);
        if (nova == null) {
            nova = novaComanda(rfid, 0);
            cartao(i(nova, "idComanda"), idFuncionario);
        }
        for (JsonObject c : new ArrayList<>(t("comandas"))) {
            if (i(c, "idCliente") == idCliente && c != nova) {
                double v = saldo(i(c, "idComanda"));
                JsonObject e = new JsonObject();
                e.addProperty("valorEntrada", -v);
                entrada(e, i(c, "idComanda"), idFuncionario);
                e.addProperty("valorEntrada", v);
                entrada(e, i(nova, "idComanda"), idFuncionario);
                t("comandas").remove(c);
                t("fechadas").add(c);
            }
        }
        nova.addProperty("idCliente", idCliente);
        return "1";
    }

    private String portaria(List<JsonObject> l) {
        for (JsonObject o : l) {
            insert("portaria", o.deepCopy());
        }
        return "true";
    }

    private String buscaPlaca(String placa) {
        for (JsonObject v : t("veiculos")) {
            if (s(v, "placa").equalsIgnoreCase(placa == null ? "" : placa.trim())) {
                return toJson(v);
            }
        }
        return "{}";
    }

    // ---------------------------------------------------------------- cash sessions

    /** Takings of a register type: 0 caixa (comanda credits except consumação and organização), 1 portaria (ticket
     *  price × quantity), 2 vehicles (type price × quantity); prices are the types' current ones. */
    private List<Mov> movimentos(int tipoCaixa) {
        List<Mov> r = new ArrayList<>();
        if (tipoCaixa == 0) {
            for (JsonObject e : t("entradas")) {
                if (i(e, "consuma") == 0 && i(e, "organizacao") == 0) {
                    r.add(new Mov(s(e, "dataEntrada"), d(e, "valorEntrada"), i(e, "tipoPagamento"), i(e, "idFuncionario")));
                }
            }
        } else if (tipoCaixa == 1) {
            for (JsonObject p : t("portaria")) {
                double v = d(find("tipoingresso", i(p, "idTipoIngresso")), "valor") * i(p, "quantidade");
                r.add(new Mov(s(p, "dataentrada"), v, i(p, "tipoPagamento"), i(p, "idFuncionario")));
            }
        } else if (tipoCaixa == 2) {
            for (JsonObject v : t("veiculos")) {
                double val = d(find("tipoveiculos", i(v, "idTipoVeiculo")), "valorTipoVeiculo") * i(v, "quantidade");
                r.add(new Mov(s(v, "dataEntrada"), val, i(v, "tipoPagamento"), i(v, "idFuncionario")));
            }
        }
        return r;
    }

    /** A session with its totals from its opening to its closing (to now while open, when agora). */
    private JsonObject fechamento(JsonObject g, int tipoCaixa, boolean agora) {
        JsonObject r = g.deepCopy();
        JsonObject cx = find("caixas", i(g, "idCaixa"));
        int tipo = cx != null ? i(cx, "tipoCaixa") : tipoCaixa;
        boolean aberto = ABERTO.equals(s(g, "dataFechamento"));
        Date ini = date(s(g, "dataAbertura"));
        Date fim = aberto ? new Date() : date(s(g, "dataFechamento"));
        Set<Integer> acesso = acessoCaixa(i(g, "idCaixa"));
        double din = 0, cart = 0, sang = 0;
        for (Mov m : movimentos(tipo)) {
            if (acesso.contains(m.func) && entre(m.data, ini, fim)) {
                din += m.cartao ? 0 : m.valor;
                cart += m.cartao ? m.valor : 0;
            }
        }
        for (JsonObject sg : t("sangrias")) {
            sang += i(sg, "idCaixa") == i(g, "idCaixa") && entre(s(sg, "dataSangria"), ini, fim) ? d(sg, "valorSangria") : 0;
        }
        r.addProperty("nomeCaixa", s(cx, "nomeCaixa"));
        r.addProperty("tipoCaixa", tipo);
        r.addProperty("valorEntradas", r2(din + cart));
        r.addProperty("valorDinheiro", r2(din));
        r.addProperty("valorCartao", r2(cart));
        r.addProperty("valorSangrias", r2(sang));
        if (aberto && agora) {
            r.addProperty("dataFechamento", fmt.format(fim));
            r.addProperty("valorFechamento", r2(d(g, "valorAbertura") + din - sang));
        }
        return r;
    }

    private String buscaFechamento(int idCaixaGestao, int tipoCaixa) {
        JsonObject g = find("caixasgestao", idCaixaGestao);
        JsonArray r = new JsonArray();
        if (g != null) {
            r.add(fechamento(g, tipoCaixa, true));
        }
        return toJson(r);
    }

    /** Opens a session; an opening date that is not dd/MM/yyyy HH:mm:ss is taken as now. */
    private String gestaoSave(JsonObject o) {
        JsonObject g = new JsonObject();
        JsonObject cx = find("caixas", i(o, "idCaixa"));
        g.addProperty("idCaixa", i(o, "idCaixa"));
        String ab = s(o, "dataAbertura").trim();
        g.addProperty("dataAbertura", date(ab) != null ? ab : fmt.format(new Date()));
        g.addProperty("dataFechamento", ABERTO);
        g.addProperty("nomeCaixa", s(cx, "nomeCaixa"));
        g.addProperty("valorAbertura", d(o, "valorAbertura"));
        for (String k : new String[]{"valorFechamento", "valorSangrias", "valorEntradas", "valorDinheiro", "valorCartao"}) {
            g.addProperty(k, 0.0);
        }
        g.addProperty("tipoCaixa", cx != null ? i(cx, "tipoCaixa") : i(o, "tipoCaixa"));
        return toJson(insert("caixasgestao", g));
    }

    /** caixasgestao/upd closes the session: closing date (now when not a date) and closing value only. */
    private String gestaoFecha(JsonObject o) {
        JsonObject g = find("caixasgestao", i(o, "idCaixaGestao"));
        if (g == null) {
            return "-1";
        }
        String fe = s(o, "dataFechamento").trim();
        g.addProperty("dataFechamento", date(fe) != null && !fe.equals(ABERTO) ? fe : fmt.format(new Date()));
        g.addProperty("valorFechamento", d(o, "valorFechamento"));
        return toJson(g);
    }

    // ---------------------------------------------------------------- reports

    /** Per product with stock control: in = Σ estoque (measure × unidadeEntradaProduto); out = Σ its sales, a combo
     *  sale counting one unit of each combo product with the combo's unidadeSaida as measure. */
    private String relEstoque() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject pr : sorted(t("produtos"), byName("nomeProduto"))) {
            if (i(pr, "estoque") != 1) {
                continue;
            }
            int id = i(pr, "idProduto");
            double qe = 0, qs = 0, ms = 0;
            for (JsonObject e : t("estoque")) {
                qe += i(e, "idProduto") == id ? d(e, "quantidadeEntrada") : 0;
            }
            for (JsonObject sa : t("saidas")) {
                if (i(sa, "idCombo") <= 0 && i(sa, "idProduto") == id) {
                    qs += i(sa, "quantidade");
                    ms += i(sa, "quantidade") * d(pr, "unidadeSaidaProduto");
                } else if (i(sa, "idCombo") > 0) {
                    for (JsonObject l : t("comboprodutos")) {
                        if (i(l, "idCombo") == i(sa, "idCombo") && i(l, "idProduto") == id) {
                            qs += i(sa, "quantidade");
                            ms += i(sa, "quantidade") * d(l, "unidadeSaida");
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("idProduto", id);
            o.addProperty("nomeProduto", s(pr, "nomeProduto"));
            o.addProperty("valorCompra", d(pr, "valorCompraProduto"));
            o.addProperty("valor", d(pr, "valorProduto"));
            o.addProperty("valorTotalCompra", r2(qe * d(pr, "valorCompraProduto")));
            o.addProperty("valorTotalVenda", r2(qs * d(pr, "valorProduto")));
            o.addProperty("quantidadeSaida", qs);
            o.addProperty("quantidadeEntrada", qe);
            o.addProperty("unidadeSaida", d(pr, "unidadeSaidaProduto"));
            o.addProperty("unidadeCompra", d(pr, "unidadeEntradaProduto"));
            o.addProperty("medidaSaida", r2(ms));
            o.addProperty("medidaEntrada", r2(qe * d(pr, "unidadeEntradaProduto")));
            r.add(o);
        }
        return toJson(r);
    }

    private String relFechamento(int filtro) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : sorted(t("caixasgestao"), by("idCaixaGestao"))) {
            if (periodo(s(g, "dataAbertura"), filtro)) {
                r.add(fechamento(g, i(g, "tipoCaixa"), false));
            }
        }
        r.sort(byName("nomeCaixa"));
        return toJson(r);
    }

    /** Per product (or combo, by its name) sold in the period. */
    private String relProdutos(int filtro) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject sa : sorted(t("saidas"), by("idSaida"))) {
            if (!periodo(s(sa, "dataSaida"), filtro)) {
                continue;
            }
            boolean combo = i(sa, "idCombo") > 0;
            int id = combo ? i(sa, "idCombo") : i(sa, "idProduto");
            JsonObject o = m.get((combo ? "c" : "p") + id);
            if (o == null) {
                o = new JsonObject();
                o.addProperty("idProduto", id);
                o.addProperty("nomeProduto", s(sa, "nomeProduto"));
                o.addProperty("qtdeProduto", 0);
                o.addProperty("valorProduto", 0.0);
                m.put((combo ? "c" : "p") + id, o);
            }
            o.addProperty("qtdeProduto", i(o, "qtdeProduto") + i(sa, "quantidade"));
            o.addProperty("valorProduto", d(o, "valorProduto") + d(sa, "valorSaida"));
        }
        List<JsonObject> r = sorted(new ArrayList<>(m.values()), byName("nomeProduto"));
        for (JsonObject o : r) {
            o.addProperty("valorProduto", money(d(o, "valorProduto")));
        }
        return toJson(r);
    }

    private String relTotais(int tipo, int filtro) {
        List<String> r = new ArrayList<>();
        double[] v = new double[3];
        int n = 0; // records in the period: none gives [] (the screens' "no data" branch)
        if (tipo == 0) {
            for (JsonObject sa : t("saidas")) {
                if (periodo(s(sa, "dataSaida"), filtro)) {
                    v[local(sa)] += d(sa, "valorSaida");
                    n++;
                }
            }
            return n == 0 ? "[]" : toJson(new String[]{money(v[0]), money(v[1])});
        } else if (tipo == 1 || tipo == 5 || tipo == 6) {
            for (Mov m : movimentos(tipo == 1 ? 0 : tipo == 5 ? 1 : 2)) {
                if (periodo(m.data, filtro)) {
                    v[m.cartao ? 1 : 0] += m.valor;
                    n++;
                }
            }
            return n == 0 ? "[]" : toJson(new String[]{money(v[0]), money(v[1])});
        } else if (tipo == 2) {
            for (JsonObject e : t("entradas")) {
                if (periodo(s(e, "dataEntrada"), filtro)) {
                    v[i(e, "consuma") == 1 ? 1 : i(e, "organizacao") == 1 ? 2 : 0] += d(e, "valorEntrada");
                    n++;
                }
            }
            return n == 0 ? "[]" : toJson(new String[]{money(v[0]), money(v[1]), money(v[2])});
        } else if (tipo == 3 || tipo == 4) {
            // one "descricao/quantidade/valor" per type with entries in the period
            boolean vei = tipo == 3;
            for (JsonObject ty : sorted(t(vei ? "tipoveiculos" : "tipoingresso"), by(vei ? "idTipoVeiculo" : "idTipoIngresso"))) {
                int q = 0;
                for (JsonObject o : t(vei ? "veiculos" : "portaria")) {
                    boolean ok = vei ? i(o, "idTipoVeiculo") == i(ty, "idTipoVeiculo") : i(o, "idTipoIngresso") == i(ty, "idTipoIngresso");
                    q += ok && periodo(s(o, vei ? "dataEntrada" : "dataentrada"), filtro) ? i(o, "quantidade") : 0;
                }
                if (q > 0) {
                    r.add(s(ty, vei ? "nomeTipoVeiculo" : "descricao").replace("/", "-") + "/" + q + "/"
                            + money(q * d(ty, vei ? "valorTipoVeiculo" : "valor")));
                }
            }
        }
        return toJson(r);
    }
}
