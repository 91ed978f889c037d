/*
 * Holds one consumption entry, used both as the Gson target when the activity parses the server's
 * list and as the object it serialises to JSON when saving. Fields are boxed types, so a field
 * missing from the JSON is null. An id of zero marks a new entry or the activity's message row,
 * and a positive id marks a stored entry.
 */
package io.moth.mothapp.cadastros.consumacao;

public class Consumacao {
    private Integer  idConsumacao;
    /**
     * Treated as a withdrawal flag: the activity's form reads 1 as withdrawn, and the adapter
     * colours any nonzero value green.
     */
    private Integer retiradaConsumacao;
    private String nomeConsumacao;
    private String documentoConsumacao;
    /**
     * Kept as text; the activity always sends a fixed literal here when saving, not a value from
     * the form.
     */
    private String dataRetirada;
    private Double valorConsumacao;

    public Consumacao(Integer idConsumacao, Integer retiradaConsumacao, String nomeConsumacao, String documentoConsumacao, String dataRetirada, Double valorConsumacao) {
        this.idConsumacao = idConsumacao;
        this.retiradaConsumacao = retiradaConsumacao;
        this.nomeConsumacao = nomeConsumacao;
        this.documentoConsumacao = documentoConsumacao;
        this.dataRetirada = dataRetirada;
        this.valorConsumacao = valorConsumacao;
    }

    public Integer getIdConsumacao() {
        return idConsumacao;
    }

    public void setIdConsumacao(Integer idConsumacao) {
        this.idConsumacao = idConsumacao;
    }

    public Integer getRetiradaConsumacao() {
        return retiradaConsumacao;
    }

    public void setRetiradaConsumacao(Integer retiradaConsumacao) {
        this.retiradaConsumacao = retiradaConsumacao;
    }

    public String getNomeConsumacao() {
        return nomeConsumacao;
    }

    public void setNomeConsumacao(String nomeConsumacao) {
        this.nomeConsumacao = nomeConsumacao;
    }

    public String getDocumentoConsumacao() {
        return documentoConsumacao;
    }

    public void setDocumentoConsumacao(String documentoConsumacao) {
        this.documentoConsumacao = documentoConsumacao;
    }

    public String getDataRetirada() {
        return dataRetirada;
    }

    public void setDataRetirada(String dataRetirada) {
        this.dataRetirada = dataRetirada;
    }

    public Double getValorConsumacao() {
        return valorConsumacao;
    }

    public void setValorConsumacao(Double valorConsumacao) {
        this.valorConsumacao = valorConsumacao;
    }
}
