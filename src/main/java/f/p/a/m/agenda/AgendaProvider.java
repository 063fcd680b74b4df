package f.p.a.m.agenda;

/**
 * 日历事件提供者标记接口.
 */
public interface AgendaProvider {
}
