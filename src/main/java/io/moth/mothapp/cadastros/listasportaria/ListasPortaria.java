/*
 * Holds one door list: id, ticket type id, active flag and description. ListaPortariaActivity
 * reads these from Gson, builds new ones through the constructor and sends them back as JSON, so
 * the field names decide the JSON keys.
 */
package io.moth.mothapp.cadastros.listasportaria;

public class ListasPortaria {

    /*PUBLICO: A PORTARIA LE O CAMPO DIRETO*/
    public Integer idListaPortaria;
    private Integer idTipoIngresso;
    private Integer ativo;
    private String descricao;

    /**
     * An id of 0 marks a list that has not been saved yet. salvaListaPortaria sends it to save,
     * and a positive id to upd.
     */
    public ListasPortaria(Integer idListaPortaria, Integer idTipoIngresso, Integer ativo, String descricao) {
        this.idListaPortaria = idListaPortaria;
        this.idTipoIngresso = idTipoIngresso;
        this.ativo = ativo;
        this.descricao = descricao;
    }

    public Integer getIdListaPortaria() {
        return idListaPortaria;
    }

    public Integer getIdTipoIngresso() {
        return idTipoIngresso;
    }

    public Integer getAtivo() {
        return ativo;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override  //EXIBE A DESCRICAO NOS SPINNERS.
    public String toString() {
        return descricao;
    }
}
