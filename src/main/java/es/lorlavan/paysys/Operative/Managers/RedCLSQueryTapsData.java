package es.lorlavan.paysys.Operative.Managers;

// SHELL
public class RedCLSQueryTapsData {
}
