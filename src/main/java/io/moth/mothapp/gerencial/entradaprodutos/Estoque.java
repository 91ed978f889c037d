/*
 * Holds one stock entry: the product that came in, how much, when, and the employee who recorded
 * it, with the product's name carried alongside. The constructor sets every field and none has a
 * setter.
 */
package io.moth.mothapp.gerencial.entradaprodutos;

public class Estoque {

    private Integer idEstoque;
    private Integer idProduto;
    /**
     * No getter returns this field, so none of the class's own methods hands the employee id out.
     */
    private Integer idFuncionario;
    private Double quantidadeEntrada;
    private String dataEntrada;
    private String nomeProduto;

    public Estoque(Integer idEstoque, Integer idProduto, Integer idFuncionario, Double quantidadeEntrada, String dataEntrada, String nomeProduto) {
        this.idEstoque = idEstoque;
        this.idProduto = idProduto;
        this.idFuncionario = idFuncionario;
        this.quantidadeEntrada = quantidadeEntrada;
        this.dataEntrada = dataEntrada;
        this.nomeProduto = nomeProduto;
    }

    public Integer getIdEstoque() {
        return idEstoque;
    }

    public Integer getIdProduto() {
        return idProduto;
    }

    public Double getQuantidadeEntrada() {
        return quantidadeEntrada;
    }

    public String getDataEntrada() {
        return dataEntrada;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }
}
