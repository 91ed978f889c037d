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
        final Map<String, List<JsonObject>> tables = new HashMap<>();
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
                            max = Math.max(max, intOf(r.getAsJsonObject(), tb[1]));
                        }
                    }
                    d.tables.put(tb[0], l);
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
            if (String.valueOf(intOf(d.bd, "idBD")).equals(p.get("idBd"))) {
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

    private List<JsonObject> rows(String name) {
        return db.tables.get(name);
    }

    private JsonObject find(String name, int id) {
        for (JsonObject o : rows(name)) {
            if (intOf(o, table(name)[1]) == id) {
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
        rows(name).add(o);
        return o;
    }

    private static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    private static int intOf(JsonObject o, String k) {
        return has(o, k) ? (int) Math.round(o.get(k).getAsDouble()) : 0;
    }

    private static double doubleOf(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsDouble() : 0.0;
    }

    private static String stringOf(JsonObject o, String k) {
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
        return Comparator.comparingInt(o -> intOf(o, k));
    }

    private static Comparator<JsonObject> byName(String k) {
        return (a, b) -> stringOf(a, k).compareToIgnoreCase(stringOf(b, k));
    }

    // ---------------------------------------------------------------- plain records

    private String list(String name, Map<String, String> p) {
        int tipo = num(p.get("tipo"));
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : sorted(rows(name), by(table(name)[1]))) {
            boolean ok = true;
            switch (name) {
                case "caixas": ok = tipo != 1 || intOf(o, "ativo") == 1; break;
                case "consumacoes": ok = tipo != 1 || intOf(o, "retiradaConsumacao") == 0; break;
                case "produtos": ok = tipo != 3 || intOf(o, "estoque") == 1; break;
                case "listasportaria": ok = tipo != 0 || intOf(o, "ativo") == 1; break;
                case "pessoaslistas":
                    ok = num(p.get("idListaPortaria")) == 0 || intOf(o, "idListaPortaria") == num(p.get("idListaPortaria"));
                    break;
                case "estoque":
                    o = o.deepCopy();
                    o.addProperty("nomeProduto", stringOf(find("produtos", intOf(o, "idProduto")), "nomeProduto"));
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
        JsonObject old = find(name, intOf(o, idKey));
        if (old == null) {
            insert(name, o);
        } else {
            String keep = CREATED.get(name);
            if (keep != null && (!has(o, keep) || stringOf(o, keep).isEmpty() || d0(o, keep))) {
                o.add(keep, old.get(keep));
            }
            rows(name).set(rows(name).indexOf(old), o);
        }
        int id = intOf(o, idKey);
        if (name.equals("caixas")) {
            rows("caixafuncionarios").removeIf(l -> intOf(l, "idCaixa") == id);
            for (JsonObject f : arr(p.get("funcionarios"))) {
                JsonObject l = new JsonObject();
                l.addProperty("idCaixa", id);
                l.addProperty("idFuncionario", intOf(f, "idFuncionario"));
                insert("caixafuncionarios", l);
            }
        } else if (name.equals("combos")) {
            rows("comboprodutos").removeIf(l -> intOf(l, "idCombo") == id);
            for (JsonObject cp : arr(p.get("comboprodutos"))) {
                JsonObject l = new JsonObject();
                l.addProperty("idCombo", id);
                l.addProperty("idProduto", intOf(cp, "idProduto"));
                l.addProperty("unidadeSaida", doubleOf(cp, "unidadeSaida"));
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
        rows(name).removeIf(o -> intOf(o, idKey) == id);
        if (name.equals("caixas")) {
            rows("caixafuncionarios").removeIf(l -> intOf(l, "idCaixa") == id);
        } else if (name.equals("combos")) {
            rows("comboprodutos").removeIf(l -> intOf(l, "idCombo") == id);
        }
        return "1";
    }

    // ---------------------------------------------------------------- login, registers, combos, products

    private String login(String sLogin, String sSenha) {
        String l = sLogin == null ? "" : sLogin;
        int at = l.lastIndexOf('@');
        for (Db d : dbs) {
            if (at >= 0 && stringOf(d.bd, "NomeBd").equalsIgnoreCase(l.substring(at + 1).trim())) {
                JsonObject r = new JsonObject();
                r.add("bd", d.bd);
                r.add("funcionario", new JsonObject());
                for (JsonObject f : d.tables.get("funcionarios")) {
                    if (stringOf(f, "loginFuncionario").equals(l.substring(0, at)) && stringOf(f, "senhaFuncionario").equals(sSenha)) {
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
        for (JsonObject l : rows("caixafuncionarios")) {
            if (intOf(l, "idCaixa") == idCaixa) {
                r.add(intOf(l, "idFuncionario"));
            }
        }
        return r;
    }

    private String funcionarioCaixa(int idCaixa) {
        Set<Integer> acesso = acessoCaixa(idCaixa);
        JsonArray r = new JsonArray();
        for (JsonObject f : sorted(rows("funcionarios"), by("idFuncionario"))) {
            if (intOf(f, "ativoFuncionario") == 1) {
                JsonObject o = new JsonObject();
                o.addProperty("idFuncionarioCaixa", 0);
                o.addProperty("idCaixa", idCaixa);
                o.addProperty("idFuncionario", intOf(f, "idFuncionario"));
                o.addProperty("nomeFuncionario", stringOf(f, "nomeFuncionario"));
                o.addProperty("bAcessoCaixa", acesso.contains(intOf(f, "idFuncionario")));
                r.add(o);
            }
        }
        return toJson(r);
    }

    /** The active products of the spinner's type (the card, id 1, is not a combo item); a product not yet in the
     *  combo is offered with its own unidadeSaidaProduto. */
    private String produtosCombo(int idCombo, int tipo) {
        JsonArray r = new JsonArray();
        for (JsonObject pr : sorted(rows("produtos"), byName("nomeProduto"))) {
            if (intOf(pr, "ativoProduto") != 1 || intOf(pr, "tipoProduto") != tipo || intOf(pr, "idProduto") <= 1) {
                continue;
            }
            JsonObject link = null;
            for (JsonObject l : rows("comboprodutos")) {
                if (idCombo > 0 && intOf(l, "idCombo") == idCombo && intOf(l, "idProduto") == intOf(pr, "idProduto")) {
                    link = l;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("idComboProduto", intOf(link, "idComboProduto"));
            o.addProperty("idCombo", idCombo);
            o.addProperty("idProduto", intOf(pr, "idProduto"));
            o.addProperty("unidadeSaida", link != null ? doubleOf(link, "unidadeSaida") : doubleOf(pr, "unidadeSaidaProduto"));
            o.addProperty("descricaoProduto", stringOf(pr, "nomeProduto"));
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
        for (JsonObject pr : sorted(rows("produtos"), byName("nomeProduto"))) {
            if (intOf(pr, "ativoProduto") == 1 && doLocal(intOf(pr, "tipoProduto"), tipo)) {
                JsonObject o = pr.deepCopy();
                o.addProperty("valorProduto", doubleOf(pr, "valorProduto"));
                o.addProperty("combo", 0);
                r.add(o);
            }
        }
        for (JsonObject c : sorted(rows("combos"), byName("descricao"))) {
            if (intOf(c, "ativo") == 1 && doLocal(intOf(c, "tipo"), tipo)) {
                JsonObject o = new JsonObject();
                o.addProperty("idProduto", intOf(c, "idCombo"));
                o.addProperty("ativoProduto", 1);
                o.addProperty("nomeProduto", stringOf(c, "descricao"));
                o.addProperty("valorProduto", doubleOf(c, "valor"));
                o.addProperty("tipoProduto", intOf(c, "tipo"));
                o.addProperty("estoque", 0);
                o.addProperty("combo", 1);
                r.add(o);
            }
        }
        return toJson(r);
    }

    // ---------------------------------------------------------------- comandas (cards), sales, orders

    private JsonObject aberta(String rfid) {
        for (JsonObject c : rows("comandas")) {
            if (stringOf(c, "rfid").equals(rfid)) {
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
        for (JsonObject e : rows("entradas")) {
            v += intOf(e, "idComanda") == idComanda ? doubleOf(e, "valorEntrada") : 0;
        }
        for (JsonObject sa : rows("saidas")) {
            v -= intOf(sa, "idComanda") == idComanda ? doubleOf(sa, "valorSaida") : 0;
        }
        return r2(v);
    }

    /** The comanda with its balance, {} when none. */
    private JsonObject comandaOut(JsonObject c) {
        if (c == null) {
            return new JsonObject();
        }
        JsonObject r = c.deepCopy();
        r.addProperty("valorComanda", saldo(intOf(c, "idComanda")));
        r.addProperty("idCliente", intOf(c, "idCliente"));
        r.addProperty("mesa", intOf(c, "mesa"));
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
        o.addProperty("idCaixa", intOf(e, "idCaixa"));
        o.addProperty("idFuncionario", idFuncionario);
        o.addProperty("idComanda", idComanda);
        for (String k : new String[]{"consuma", "organizacao", "devolucao", "tipoPagamento"}) {
            o.addProperty(k, intOf(e, k));
        }
        o.addProperty("valorEntrada", r2(doubleOf(e, "valorEntrada")));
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
        sa.addProperty("valorSaida", doubleOf(pr, "valorProduto"));
        sa.addProperty("nomeProduto", stringOf(pr, "nomeProduto"));
        sa.addProperty("obs", "");
        sa.addProperty("dataEntrega", fmt.format(new Date()));
        insert("saidas", sa);
    }

    /** comandas/save (new card; an rfid that already has an open comanda is credited like upd) and comandas/upd. */
    private String creditaComanda(Map<String, String> p) {
        JsonObject c = obj(p.get("comanda"));
        JsonObject e = obj(p.get("entrada"));
        JsonObject cm = find("comandas", intOf(c, "idComanda"));
        if (cm == null) {
            cm = aberta(stringOf(c, "rfid"));
        }
        if (cm == null) {
            if (stringOf(c, "rfid").isEmpty()) {
                return "-1";
            }
            cm = novaComanda(stringOf(c, "rfid"), 0);
            entrada(e, intOf(cm, "idComanda"), intOf(e, "idFuncionario"));
            cartao(intOf(cm, "idComanda"), intOf(e, "idFuncionario"));
        } else {
            entrada(e, intOf(cm, "idComanda"), intOf(e, "idFuncionario"));
        }
        JsonObject cs = has(p, "consumacao") ? find("consumacoes", intOf(obj(p.get("consumacao")), "idConsumacao")) : null;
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
        for (JsonObject c : rows("comandas")) {
            v += intOf(c, "idCliente") == intOf(cl, "idCliente") ? saldo(intOf(c, "idComanda")) : 0;
        }
        r.addProperty("valor", r2(v));
        return r;
    }

    private JsonArray saidasOut(int idComanda) {
        JsonArray r = new JsonArray();
        for (JsonObject sa : sorted(rows("saidas"), by("idSaida"))) {
            if (intOf(sa, "idComanda") == idComanda) {
                JsonObject o = new JsonObject();
                o.addProperty("idSaida", intOf(sa, "idSaida"));
                o.addProperty("dataSaida", stringOf(sa, "dataSaida"));
                o.addProperty("valorSaida", money(doubleOf(sa, "valorSaida")));
                o.addProperty("quantidade", String.valueOf(intOf(sa, "quantidade")));
                o.addProperty("nomeProduto", stringOf(sa, "nomeProduto"));
                r.add(o);
            }
        }
        return r;
    }

    private String buscaHistorico(String rfid) {
        JsonObject c = aberta(rfid);
        JsonObject r = new JsonObject();
        if (intOf(db.bd, "Tipo") != 0) {
            if (c == null) {
                return "Cliente não localizado!";
            }
            r.add("cliente", comandaOut(c));
            r.add("saidas", saidasOut(intOf(c, "idComanda")));
            return toJson(r);
        }
        int id = c == null ? -1 : intOf(c, "idComanda");
        r.add("comanda", c == null ? JsonNull.INSTANCE : comandaOut(c));
        r.add("cliente", cliente(c == null ? null : find("clientes", intOf(c, "idCliente"))));
        JsonArray en = new JsonArray();
        for (JsonObject e : sorted(rows("entradas"), by("idEntrada"))) {
            if (intOf(e, "idComanda") == id) {
                JsonObject o = new JsonObject();
                o.addProperty("idEntrada", intOf(e, "idEntrada"));
                o.addProperty("dataEntrada", stringOf(e, "dataEntrada"));
                o.addProperty("valorEntrada", money(doubleOf(e, "valorEntrada")));
                for (String k : new String[]{"tipoPagamento", "consuma", "organizacao", "devolucao"}) {
                    o.addProperty(k, String.valueOf(intOf(e, k)));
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
            boolean combo = intOf(sa, "idCombo") > 0;
            JsonObject pr = combo ? find("combos", intOf(sa, "idCombo")) : find("produtos", intOf(sa, "idProduto"));
            o.addProperty("nomeProduto", stringOf(pr, combo ? "descricao" : "nomeProduto"));
            insert("saidas", o).addProperty("dataSaida", agora);
        }
    }

    private String barEvento(List<JsonObject> l, double valortotal) {
        JsonObject c = l.isEmpty() ? null : find("comandas", intOf(l.get(0), "idComanda"));
        if (c == null) {
            return "-1";
        }
        if (saldo(intOf(c, "idComanda")) < valortotal) {
            return "2";
        }
        saidas(l, intOf(c, "idComanda"));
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
        saidas(l, intOf(c, "idComanda"));
        return "1";
    }

    /** entradas/save (bar checkout): the entrada goes to the open comanda of cliente.rfid, which is then closed. */
    private String fechaConta(JsonObject cliente, JsonObject e) {
        JsonObject c = aberta(stringOf(cliente, "rfid"));
        if (c == null) {
            return "-1";
        }
        entrada(e, intOf(c, "idComanda"), intOf(e, "idFuncionario"));
        rows("comandas").remove(c);
        rows("fechadas").add(c);
        return "1";
    }

    /** A line's place: kitchen when its product/combo is of tipo 1 (Cozinha), else bar (Bar/Cozinha counts as bar). */
    private int local(JsonObject sa) {
        return intOf(sa, "idCombo") > 0 ? (intOf(find("combos", intOf(sa, "idCombo")), "tipo") == 1 ? 1 : 0)
                : (intOf(find("produtos", intOf(sa, "idProduto")), "tipoProduto") == 1 ? 1 : 0);
    }

    private String listaPedidos(int tipo) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject sa : rows("saidas")) {
            if (intOf(sa, "entregue") == 0 && local(sa) == tipo) {
                JsonObject o = new JsonObject();
                o.addProperty("mesa", intOf(comanda(intOf(sa, "idComanda")), "mesa"));
                o.addProperty("data", stringOf(sa, "dataSaida"));
                o.addProperty("idSaida", intOf(sa, "idSaida"));
                o.addProperty("nomeProduto", stringOf(sa, "nomeProduto"));
                o.addProperty("qtde", intOf(sa, "quantidade"));
                o.addProperty("observacao", stringOf(sa, "obs"));
                r.add(o);
            }
        }
        r.sort(by("mesa").thenComparing(o -> date(stringOf(o, "data")), Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(by("idSaida")));
        return toJson(r);
    }

    private String entrega(int idSaida, String mesa, int tipo) {
        for (JsonObject sa : rows("saidas")) {
            boolean ok = mesa == null ? intOf(sa, "idSaida") == idSaida
                    : intOf(sa, "entregue") == 0 && local(sa) == tipo
                    && String.valueOf(intOf(comanda(intOf(sa, "idComanda")), "mesa")).equals(mesa.trim());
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
        JsonObject old = find("clientes", intOf(cl, "idCliente"));
        if (old == null) {
            insert("clientes", cl);
        } else {
            rows("clientes").set(rows("clientes").indexOf(old), cl);
        }
        JsonObject c = comanda(idComanda);
        if (c != null) {
            c.addProperty("idCliente", intOf(cl, "idCliente"));
        }
        return toJson(cliente(cl));
    }

    private String buscaCpf(String documento) {
        for (JsonObject cl : rows("clientes")) {
            if (stringOf(cl, "cpf").equals(documento)) {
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
            cartao(intOf(nova, "idComanda"), idFuncionario);
        }
        for (JsonObject c : new ArrayList<>(rows("comandas"))) {
            if (intOf(c, "idCliente") == idCliente && c != nova) {
                double v = saldo(intOf(c, "idComanda"));
                JsonObject e = new JsonObject();
                e.addProperty("valorEntrada", -v);
                entrada(e, intOf(c, "idComanda"), idFuncionario);
                e.addProperty("valorEntrada", v);
                entrada(e, intOf(nova, "idComanda"), idFuncionario);
                rows("comandas").remove(c);
                rows("fechadas").add(c);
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
        for (JsonObject v : rows("veiculos")) {
            if (stringOf(v, "placa").equalsIgnoreCase(placa == null ? "" : placa.trim())) {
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
            for (JsonObject e : rows("entradas")) {
                if (intOf(e, "consuma") == 0 && intOf(e, "organizacao") == 0) {
                    r.add(new Mov(stringOf(e, "dataEntrada"), doubleOf(e, "valorEntrada"), intOf(e, "tipoPagamento"), intOf(e, "idFuncionario")));
                }
            }
        } else if (tipoCaixa == 1) {
            for (JsonObject p : rows("portaria")) {
                double v = doubleOf(find("tipoingresso", intOf(p, "idTipoIngresso")), "valor") * intOf(p, "quantidade");
                r.add(new Mov(stringOf(p, "dataentrada"), v, intOf(p, "tipoPagamento"), intOf(p, "idFuncionario")));
            }
        } else if (tipoCaixa == 2) {
            for (JsonObject v : rows("veiculos")) {
                double val = doubleOf(find("tipoveiculos", intOf(v, "idTipoVeiculo")), "valorTipoVeiculo") * intOf(v, "quantidade");
                r.add(new Mov(stringOf(v, "dataEntrada"), val, intOf(v, "tipoPagamento"), intOf(v, "idFuncionario")));
            }
        }
        return r;
    }

    /** A session with its totals from its opening to its closing (to now while open, when agora). */
    private JsonObject fechamento(JsonObject g, int tipoCaixa, boolean agora) {
        JsonObject r = g.deepCopy();
        JsonObject cx = find("caixas", intOf(g, "idCaixa"));
        int tipo = cx != null ? intOf(cx, "tipoCaixa") : tipoCaixa;
        boolean aberto = ABERTO.equals(stringOf(g, "dataFechamento"));
        Date ini = date(stringOf(g, "dataAbertura"));
        Date fim = aberto ? new Date() : date(stringOf(g, "dataFechamento"));
        Set<Integer> acesso = acessoCaixa(intOf(g, "idCaixa"));
        double din = 0, cart = 0, sang = 0;
        for (Mov m : movimentos(tipo)) {
            if (acesso.contains(m.func) && entre(m.data, ini, fim)) {
                din += m.cartao ? 0 : m.valor;
                cart += m.cartao ? m.valor : 0;
            }
        }
        for (JsonObject sg : rows("sangrias")) {
            sang += intOf(sg, "idCaixa") == intOf(g, "idCaixa") && entre(stringOf(sg, "dataSangria"), ini, fim) ? doubleOf(sg, "valorSangria") : 0;
        }
        r.addProperty("nomeCaixa", stringOf(cx, "nomeCaixa"));
        r.addProperty("tipoCaixa", tipo);
        r.addProperty("valorEntradas", r2(din + cart));
        r.addProperty("valorDinheiro", r2(din));
        r.addProperty("valorCartao", r2(cart));
        r.addProperty("valorSangrias", r2(sang));
        if (aberto && agora) {
            r.addProperty("dataFechamento", fmt.format(fim));
            r.addProperty("valorFechamento", r2(doubleOf(g, "valorAbertura") + din - sang));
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
        JsonObject cx = find("caixas", intOf(o, "idCaixa"));
        g.addProperty("idCaixa", intOf(o, "idCaixa"));
        String ab = stringOf(o, "dataAbertura").trim();
        g.addProperty("dataAbertura", date(ab) != null ? ab : fmt.format(new Date()));
        g.addProperty("dataFechamento", ABERTO);
        g.addProperty("nomeCaixa", stringOf(cx, "nomeCaixa"));
        g.addProperty("valorAbertura", doubleOf(o, "valorAbertura"));
        for (String k : new String[]{"valorFechamento", "valorSangrias", "valorEntradas", "valorDinheiro", "valorCartao"}) {
            g.addProperty(k, 0.0);
        }
        g.addProperty("tipoCaixa", cx != null ? intOf(cx, "tipoCaixa") : intOf(o, "tipoCaixa"));
        return toJson(insert("caixasgestao", g));
    }

    /** caixasgestao/upd closes the session: closing date (now when not a date) and closing value only. */
    private String gestaoFecha(JsonObject o) {
        JsonObject g = find("caixasgestao", intOf(o, "idCaixaGestao"));
        if (g == null) {
            return "-1";
        }
        String fe = stringOf(o, "dataFechamento").trim();
        g.addProperty("dataFechamento", date(fe) != null && !fe.equals(ABERTO) ? fe : fmt.format(new Date()));
        g.addProperty("valorFechamento", doubleOf(o, "valorFechamento"));
        return toJson(g);
    }

    // ---------------------------------------------------------------- reports

    /** Per product with stock control: in = Σ estoque (measure × unidadeEntradaProduto); out = Σ its sales, a combo
     *  sale counting one unit of each combo product with the combo's unidadeSaida as measure. */
    private String relEstoque() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject pr : sorted(rows("produtos"), byName("nomeProduto"))) {
            if (intOf(pr, "estoque") != 1) {
                continue;
            }
            int id = intOf(pr, "idProduto");
            double qe = 0, qs = 0, ms = 0;
            for (JsonObject e : rows("estoque")) {
                qe += intOf(e, "idProduto") == id ? doubleOf(e, "quantidadeEntrada") : 0;
            }
            for (JsonObject sa : rows("saidas")) {
                if (intOf(sa, "idCombo") <= 0 && intOf(sa, "idProduto") == id) {
                    qs += intOf(sa, "quantidade");
                    ms += intOf(sa, "quantidade") * doubleOf(pr, "unidadeSaidaProduto");
                } else if (intOf(sa, "idCombo") > 0) {
                    for (JsonObject l : rows("comboprodutos")) {
                        if (intOf(l, "idCombo") == intOf(sa, "idCombo") && intOf(l, "idProduto") == id) {
                            qs += intOf(sa, "quantidade");
                            ms += intOf(sa, "quantidade") * doubleOf(l, "unidadeSaida");
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("idProduto", id);
            o.addProperty("nomeProduto", stringOf(pr, "nomeProduto"));
            o.addProperty("valorCompra", doubleOf(pr, "valorCompraProduto"));
            o.addProperty("valor", doubleOf(pr, "valorProduto"));
            o.addProperty("valorTotalCompra", r2(qe * doubleOf(pr, "valorCompraProduto")));
            o.addProperty("valorTotalVenda", r2(qs * doubleOf(pr, "valorProduto")));
            o.addProperty("quantidadeSaida", qs);
            o.addProperty("quantidadeEntrada", qe);
            o.addProperty("unidadeSaida", doubleOf(pr, "unidadeSaidaProduto"));
            o.addProperty("unidadeCompra", doubleOf(pr, "unidadeEntradaProduto"));
            o.addProperty("medidaSaida", r2(ms));
            o.addProperty("medidaEntrada", r2(qe * doubleOf(pr, "unidadeEntradaProduto")));
            r.add(o);
        }
        return toJson(r);
    }

    private String relFechamento(int filtro) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : sorted(rows("caixasgestao"), by("idCaixaGestao"))) {
            if (periodo(stringOf(g, "dataAbertura"), filtro)) {
                r.add(fechamento(g, intOf(g, "tipoCaixa"), false));
            }
        }
        r.sort(byName("nomeCaixa"));
        return toJson(r);
    }

    /** Per product (or combo, by its name) sold in the period. */
    private String relProdutos(int filtro) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject sa : sorted(rows("saidas"), by("idSaida"))) {
            if (!periodo(stringOf(sa, "dataSaida"), filtro)) {
                continue;
            }
            boolean combo = intOf(sa, "idCombo") > 0;
            int id = combo ? intOf(sa, "idCombo") : intOf(sa, "idProduto");
            JsonObject o = m.get((combo ? "c" : "p") + id);
            if (o == null) {
                o = new JsonObject();
                o.addProperty("idProduto", id);
                o.addProperty("nomeProduto", stringOf(sa, "nomeProduto"));
                o.addProperty("qtdeProduto", 0);
                o.addProperty("valorProduto", 0.0);
                m.put((combo ? "c" : "p") + id, o);
            }
            o.addProperty("qtdeProduto", intOf(o, "qtdeProduto") + intOf(sa, "quantidade"));
            o.addProperty("valorProduto", doubleOf(o, "valorProduto") + doubleOf(sa, "valorSaida"));
        }
        List<JsonObject> r = sorted(new ArrayList<>(m.values()), byName("nomeProduto"));
        for (JsonObject o : r) {
            o.addProperty("valorProduto", money(doubleOf(o, "valorProduto")));
        }
        return toJson(r);
    }

    private String relTotais(int tipo, int filtro) {
        List<String> r = new ArrayList<>();
        double[] v = new double[3];
        int n = 0; // records in the period: none gives [] (the screens' "no data" branch)
        if (tipo == 0) {
            for (JsonObject sa : rows("saidas")) {
                if (periodo(stringOf(sa, "dataSaida"), filtro)) {
                    v[local(sa)] += doubleOf(sa, "valorSaida");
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
            for (JsonObject e : rows("entradas")) {
                if (periodo(stringOf(e, "dataEntrada"), filtro)) {
                    v[intOf(e, "consuma") == 1 ? 1 : intOf(e, "organizacao") == 1 ? 2 : 0] += doubleOf(e, "valorEntrada");
                    n++;
                }
            }
            return n == 0 ? "[]" : toJson(new String[]{money(v[0]), money(v[1]), money(v[2])});
        } else if (tipo == 3 || tipo == 4) {
            // one "descricao/quantidade/valor" per type with entries in the period
            boolean vei = tipo == 3;
            for (JsonObject ty : sorted(rows(vei ? "tipoveiculos" : "tipoingresso"), by(vei ? "idTipoVeiculo" : "idTipoIngresso"))) {
                int q = 0;
                for (JsonObject o : rows(vei ? "veiculos" : "portaria")) {
                    boolean ok = vei ? intOf(o, "idTipoVeiculo") == intOf(ty, "idTipoVeiculo") : intOf(o, "idTipoIngresso") == intOf(ty, "idTipoIngresso");
                    q += ok && periodo(stringOf(o, vei ? "dataEntrada" : "dataentrada"), filtro) ? intOf(o, "quantidade") : 0;
                }
                if (q > 0) {
                    r.add(stringOf(ty, vei ? "nomeTipoVeiculo" : "descricao").replace("/", "-") + "/" + q + "/"
                            + money(q * doubleOf(ty, vei ? "valorTipoVeiculo" : "valor")));
                }
            }
        }
        return toJson(r);
    }
}
