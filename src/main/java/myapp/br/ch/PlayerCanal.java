package myapp.br.ch;

/**
 * The VLC player of a live channel: PlayerStream over the channel tables, canal and
 * categoria_canais, in place of radio and categoria_radios.
 */
public class PlayerCanal extends PlayerStream {

    public PlayerCanal() {
        tipoAssistir = "C";
    }

    @Override
    protected String tabelas(String sql) {
        return sql.replace("categoria_radios", "categoria_canais").replaceAll("\\bradio\\b", "canal");
    }
}
