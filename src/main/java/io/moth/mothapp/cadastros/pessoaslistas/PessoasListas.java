/*
 * Holds one person entry on a door list: its own id, the id of the list it belongs to, a quantity,
 * a name and a CPF, all set once by the constructor.
 */
package io.moth.mothapp.cadastros.pessoaslistas;

public class PessoasListas {

    private Integer idPessoaLista;
    private Integer idListaPortaria;
    private Integer quantidade;
    private String nome;
    private String CPF;

    /**
     * The last parameter is the lowercase cpf, but it is stored in the field CPF, which getCPF
     * returns.
     */
    public PessoasListas(Integer idPessoaLista, Integer idListaPortaria, Integer quantidade, String nome, String cpf) {
        this.idPessoaLista = idPessoaLista;
        this.idListaPortaria = idListaPortaria;
        this.quantidade = quantidade;
        this.nome = nome;
        this.CPF = cpf;
    }

    public Integer getIdPessoaLista() {
        return idPessoaLista;
    }

    public Integer getIdListaPortaria() {
        return idListaPortaria;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public String getNome() {
        return nome;
    }

    public String getCPF() {
        return CPF;
    }
}
