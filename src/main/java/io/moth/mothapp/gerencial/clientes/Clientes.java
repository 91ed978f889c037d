/*
 * Holds one customer record: an id, name, email, CPF, mobile number and a value. The constructor
 * sets all six. Name, email, CPF and mobile can change afterwards through their setters. The id
 * and the value have no setter and keep what the constructor was given.
 */
package io.moth.mothapp.gerencial.clientes;

public class Clientes {

    private Integer idCliente;
    private String nome;
    private String email;
    private String cpf;
    private String celular;
    private Double valor;

    /**
     * Takes every field in declaration order, and nothing here checks the arguments, so any of
     * them may be null.
     */
    public Clientes(Integer idCliente, String nome, String email, String cpf, String celular, Double valor) {
        this.idCliente = idCliente;
        this.nome = nome;
        this.email = email;
        this.cpf = cpf;
        this.celular = celular;
        this.valor = valor;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public Double getValor() {
        return valor;
    }
}
