/*
 * Plain field holder for one film's display data, read and written directly by callers since it
 * has no methods.
 */
package myapp.br.ch.Listas;

public class ListaFilmes {

    public String NomeFilme;
    public String imagem;
    public String trailer;
    public String direcao;
    public String Sinopse;
    public String Genero;
    public String Nacionalidade;
    public String anolancamento;
    public String titulo_original;
    public String tempo;
    public String nome_categoria;

}
