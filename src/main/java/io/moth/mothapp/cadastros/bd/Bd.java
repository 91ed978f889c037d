/*
 * Holds one database entry's id, type, name and display name as plain fields with getters and
 * setters. There are no checks, so each setter stores whatever it receives, including null.
 */
package io.moth.mothapp.cadastros.bd;

public class Bd {

    /*VARIAVEIS BD*/
    private Integer idBD;
    private Integer Tipo;
    private String NomeBd;
    private String NomeFantasia;

    public Integer getIdBD() {
        return idBD;
    }

    public void setIdBD(Integer idBD) {
        this.idBD = idBD;
    }

    public Integer getTipo() {
        return Tipo;
    }

    public void setTipo(Integer tipo) {
        Tipo = tipo;
    }

    public String getNomeBd() {
        return NomeBd;
    }

    public void setNomeBd(String nomeBd) {
        NomeBd = nomeBd;
    }

    public String getNomeFantasia() {
        return NomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        NomeFantasia = nomeFantasia;
    }
}
