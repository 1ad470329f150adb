/*
 * Holds a single public category string and nothing else.
 */
package myapp.br.ch.Listas;

public class ListaCategoriaFilmes {

    public String categoria;

    public ListaCategoriaFilmes() {
    }

}
