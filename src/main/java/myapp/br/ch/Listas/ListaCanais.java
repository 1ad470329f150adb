/*
 * Plain holder of four public string fields, with no methods or logic.
 */
package myapp.br.ch.Listas;

public class ListaCanais {
    public String imagem;
    public String nome;
    public String categoria;
    public String epg;
}
