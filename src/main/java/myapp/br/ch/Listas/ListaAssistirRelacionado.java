/*
 * Plain holder of four public string fields, with no methods or logic.
 */
package myapp.br.ch.Listas;

public class ListaAssistirRelacionado {
    public String imagem;
    public String Nome;
    public String id_xtream;
    public String tempo;
}
