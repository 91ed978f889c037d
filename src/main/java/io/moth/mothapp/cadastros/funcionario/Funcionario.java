/*
 * Carries one employee record: id, active flag, name, CPF, login, password and nine permission
 * flags. The constructor sets every field and the getters read them; there are no setters.
 * AdapterListaFuncionario reads the id, name and active flag to build a list row.
 */
package io.moth.mothapp.cadastros.funcionario;

public class Funcionario {

    private Integer idFuncionario;
    /**
     * In the employee list, 0 shows as Desativado and any other value as Ativo, but only for rows
     * with a positive id.
     */
    private Integer ativoFuncionario;
    private String nomeFuncionario;
    private String cpfFuncionario;
    private String loginFuncionario;
    private String senhaFuncionario;
    /**
     * Each perm field is a plain Integer for one area of the app, and its range is not checked
     * here.
     */
    private Integer permBar;
    private Integer permCaixa;
    private Integer permSaldo;
    private Integer permCadastros;
    private Integer permInformacoes;
    private Integer permCozinha;
    private Integer permGerencial;
    private Integer permVeiculos;
    private Integer permPortaria;

    /**
     * There are fifteen positional arguments, eleven of them Integer, so a call must follow this
     * exact order. Swapping two permission flags compiles and runs without any error.
     */
    public Funcionario(Integer idFuncionario, Integer ativoFuncionario, String nomeFuncionario, String cpfFuncionario, String loginFuncionario, String senhaFuncionario, Integer permBar, Integer permCaixa, Integer permSaldo, Integer permCadastros, Integer permInformacoes, Integer permCozinha, Integer permGerencial, Integer permVeiculos, Integer permPortaria) {
        this.idFuncionario = idFuncionario;
        this.ativoFuncionario = ativoFuncionario;
        this.nomeFuncionario = nomeFuncionario;
        this.cpfFuncionario = cpfFuncionario;
        this.loginFuncionario = loginFuncionario;
        this.senhaFuncionario = senhaFuncionario;
        this.permBar = permBar;
        this.permCaixa = permCaixa;
        this.permSaldo = permSaldo;
        this.permCadastros = permCadastros;
        this.permInformacoes = permInformacoes;
        this.permCozinha = permCozinha;
        this.permGerencial = permGerencial;
        this.permVeiculos = permVeiculos;
        this.permPortaria = permPortaria;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public Integer getAtivoFuncionario() {
        return ativoFuncionario;
    }

    public String getNomeFuncionario() {
        return nomeFuncionario;
    }

    public String getCpfFuncionario() {
        return cpfFuncionario;
    }

    public String getLoginFuncionario() {
        return loginFuncionario;
    }

    public String getSenhaFuncionario() {
        return senhaFuncionario;
    }

    public Integer getPermBar() {
        return permBar;
    }

    public Integer getPermCaixa() {
        return permCaixa;
    }

    public Integer getPermSaldo() {
        return permSaldo;
    }

    public Integer getPermCadastros() {
        return permCadastros;
    }

    public Integer getPermInformacoes() {
        return permInformacoes;
    }

    public Integer getPermCozinha() {
        return permCozinha;
    }

    public Integer getPermGerencial() {
        return permGerencial;
    }

    public Integer getPermVeiculos() {
        return permVeiculos;
    }

    public Integer getPermPortaria() {
        return permPortaria;
    }
}
