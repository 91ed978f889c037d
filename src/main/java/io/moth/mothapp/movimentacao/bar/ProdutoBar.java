/*
 * Holds one selectable row of the bar screen: the product or combo id, the chosen quantity, name,
 * price text, observation and a combo flag, all changeable through plain getters and setters.
 * BarActivity builds each row with quantity 0 and an empty observation, then reads the rows back
 * to build the order.
 */
package io.moth.mothapp.movimentacao.bar;

public class ProdutoBar {

    private Integer idProdutoBar;
    private Integer qtdeProdutoBar;
    private String nomeProdutoBar;
    private String obsProdutoBar;
    /**
     * Price kept as display text with a "R$ " prefix, e.g. "R$ 12.5"; BarActivity strips the
     * prefix before parsing.
     */
    private String valorProdutoBar;
    /**
     * 0 marks a plain product; any other value makes BarActivity send the id as a combo id.
     */
    private Integer combo;

    public ProdutoBar(Integer id, Integer qtde, String nome, String valor, String obs, Integer combo){
        this.idProdutoBar = id;
        this.qtdeProdutoBar = qtde;
        this.nomeProdutoBar = nome;
        this.obsProdutoBar = obs;
        this.valorProdutoBar = valor;
        this.combo = combo;
    }

    public Integer getIdProdutoBar() {
        return idProdutoBar;
    }

    public void setIdProdutoBar(Integer idProdutoBar) {
        this.idProdutoBar = idProdutoBar;
    }

    public Integer getqtdeProdutoBar() {
        return qtdeProdutoBar;
    }

    public void setqtdeProdutoBar(Integer qtde) {
        this.qtdeProdutoBar = qtde;
    }

    public String getNomeProdutoBar() {
        return nomeProdutoBar;
    }

    public void setNomeProdutoBar(String nomeProdutoBar) {
        this.nomeProdutoBar = nomeProdutoBar;
    }

    public String getValorProdutoBar() {
        return valorProdutoBar;
    }

    public void setValorProdutoBar(String valorProdutoBar) {
        this.valorProdutoBar = valorProdutoBar;
    }

    public String getObsProdutoBar() {
        return obsProdutoBar;
    }

    public void setObsProdutoBar(String obs) {
        this.obsProdutoBar = obs;
    }

    public Integer getCombo() {
        return combo;
    }

    public void setCombo(Integer combo) {
        this.combo = combo;
    }
}
