/*
 * Holds one comanda's data as given to the constructor: id, RFID text, value, client id and table.
 * Only the id, value and table have getters, and no field changes after construction.
 */
package io.moth.mothapp.cadastros.comandas;

public class Comandas {

    private Integer idComanda;
    private String rfid;
    private Double valorComanda;
    /*O APP ENVIA SEMPRE 0 NOS DOIS ULTIMOS: SEM CLIENTE E SEM MESA*/
    private Integer idCliente;
    private Integer mesa;

    public Comandas(Integer idComanda, String rfid, Double valorComanda, Integer idCliente, Integer mesa) {
        this.idComanda = idComanda;
        this.rfid = rfid;
        this.valorComanda = valorComanda;
        this.idCliente = idCliente;
        this.mesa = mesa;
    }

    public Integer getIdComanda() {
        return idComanda;
    }

    public Double getValorComanda() {
        return valorComanda;
    }

    public Integer getMesa() {
        return mesa;
    }
}
