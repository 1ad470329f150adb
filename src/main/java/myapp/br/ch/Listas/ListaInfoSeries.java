/*
 * Plain field holder for a series' detail data, with no methods of its own.
 */
package myapp.br.ch.Listas;

public class ListaInfoSeries {

    public String Emissora;
    public String trailer;
    public String direcao;
    public String Sinopse;
    public String Nacionalidade;
    public String anolancamento;
    public String titulo_original;

}
